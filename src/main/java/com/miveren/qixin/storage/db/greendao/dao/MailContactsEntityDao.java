/*
 * Maps MailContactsEntity objects to the nine-column mail_contacts SQLite table for greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, the two bindValues overloads copy an
 * entity's fields into statement parameters, and the readEntity overloads rebuild or refresh an
 * entity from a Cursor. Every path relies on one shared column order, ordinals 0 for _id through 8
 * for UPDATE_TIME, which Properties declares. The CREATE TABLE text, the bind indexes (ordinal
 * plus one) and the cursor offsets (offset plus ordinal) all repeat that order. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity, and attachEntity hands each attached
 * entity the DAO's session.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.MailContactsEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "mail_contacts".
*/
public class MailContactsEntityDao extends AbstractDao<MailContactsEntity, Long> {

    /**
     * createTable and dropTable repeat this name as a quoted literal.
     */
    public static final String TABLENAME = "mail_contacts";

    /**
     * Properties of entity MailContactsEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key, mapped to the column _id. Each ordinal is one
         * less than the matching bind index in bindValues.
         */
        public final static Property Table_id = new Property(0, Long.class, "table_id", true, "_id");
        public final static Property Account_id = new Property(1, String.class, "account_id", false, "ACCOUNT_ID");
        public final static Property Mail_address = new Property(2, String.class, "mail_address", false, "MAIL_ADDRESS");
        public final static Property Mail_realname = new Property(3, String.class, "mail_realname", false, "MAIL_REALNAME");
        public final static Property Mail_pinyin = new Property(4, String.class, "mail_pinyin", false, "MAIL_PINYIN");
        public final static Property Mail_sort_key = new Property(5, String.class, "mail_sort_key", false, "MAIL_SORT_KEY");
        public final static Property Mail_alpha = new Property(6, String.class, "mail_alpha", false, "MAIL_ALPHA");
        /**
         * origin and update_time are the only non-key numeric fields; both are stored in INTEGER
         * columns and bound with bindLong.
         */
        public final static Property Origin = new Property(7, Integer.class, "origin", false, "ORIGIN");
        public final static Property Update_time = new Property(8, Long.class, "update_time", false, "UPDATE_TIME");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null to
     * every entity.
     */
    private DaoSession daoSession;


    public MailContactsEntityDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so attachEntity can give it to each entity it attaches.
     */
    public MailContactsEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The prefix lets an existing table survive when ifNotExists is true. With _id as INTEGER
        // PRIMARY KEY AUTOINCREMENT, SQLite picks a fresh id whenever the key parameter is left
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"mail_contacts\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: table_id
                "\"ACCOUNT_ID\" TEXT," + // 1: account_id
                "\"MAIL_ADDRESS\" TEXT," + // 2: mail_address
                "\"MAIL_REALNAME\" TEXT," + // 3: mail_realname
                "\"MAIL_PINYIN\" TEXT," + // 4: mail_pinyin
                "\"MAIL_SORT_KEY\" TEXT," + // 5: mail_sort_key
                "\"MAIL_ALPHA\" TEXT," + // 6: mail_alpha
                "\"ORIGIN\" INTEGER," + // 7: origin
                "\"UPDATE_TIME\" INTEGER);"); // 8: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"mail_contacts\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MailContactsEntity entity) {
        // Resets all nine parameters to NULL first. Because null fields are skipped below, without
        // this a reused statement would keep stale values in those slots.
        stmt.clearBindings();
 
        // Parameter numbers are 1-based, one above each ordinal: mail_address (ordinal 2) is
        // parameter 3 and update_time (ordinal 8) is parameter 9. A null table_id leaves the key
        // NULL so SQLite assigns it.
        Long table_id = entity.getTable_id();
        if (table_id != null) {
            stmt.bindLong(1, table_id);
        }
 
        String account_id = entity.getAccount_id();
        if (account_id != null) {
            stmt.bindString(2, account_id);
        }
 
        String mail_address = entity.getMail_address();
        if (mail_address != null) {
            stmt.bindString(3, mail_address);
        }
 
        String mail_realname = entity.getMail_realname();
        if (mail_realname != null) {
            stmt.bindString(4, mail_realname);
        }
 
        String mail_pinyin = entity.getMail_pinyin();
        if (mail_pinyin != null) {
            stmt.bindString(5, mail_pinyin);
        }
 
        String mail_sort_key = entity.getMail_sort_key();
        if (mail_sort_key != null) {
            stmt.bindString(6, mail_sort_key);
        }
 
        String mail_alpha = entity.getMail_alpha();
        if (mail_alpha != null) {
            stmt.bindString(7, mail_alpha);
        }
 
        // origin is an Integer widened to long for bindLong, and readEntity reads it back with
        // getInt.
        Integer origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindLong(8, origin);
        }
 
        Long update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(9, update_time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MailContactsEntity entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; both
        // must be changed together when columns change.
        stmt.clearBindings();
 
        Long table_id = entity.getTable_id();
        if (table_id != null) {
            stmt.bindLong(1, table_id);
        }
 
        String account_id = entity.getAccount_id();
        if (account_id != null) {
            stmt.bindString(2, account_id);
        }
 
        String mail_address = entity.getMail_address();
        if (mail_address != null) {
            stmt.bindString(3, mail_address);
        }
 
        String mail_realname = entity.getMail_realname();
        if (mail_realname != null) {
            stmt.bindString(4, mail_realname);
        }
 
        String mail_pinyin = entity.getMail_pinyin();
        if (mail_pinyin != null) {
            stmt.bindString(5, mail_pinyin);
        }
 
        String mail_sort_key = entity.getMail_sort_key();
        if (mail_sort_key != null) {
            stmt.bindString(6, mail_sort_key);
        }
 
        String mail_alpha = entity.getMail_alpha();
        if (mail_alpha != null) {
            stmt.bindString(7, mail_alpha);
        }
 
        Integer origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindLong(8, origin);
        }
 
        Long update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(9, update_time);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(MailContactsEntity entity, long rowId) {
        // Stores the row id SQLite assigned into the entity, so later updates and deletes can
        // locate the row by table_id; the same value is returned as the key.
        entity.setTable_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MailContactsEntity entity) {
        // Returns null for a null entity instead of throwing, unlike hasKey, which dereferences
        // its argument.
        if(entity != null) {
            return entity.getTable_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MailContactsEntity entity) {
        // True once an id is present, whether set by the caller or written back after insert.
        return entity.getTable_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows instances to be changed in place, as the three-argument readEntity does through
        // its setters.
        return true;
    }
    
    @Override
    protected final void attachEntity(MailContactsEntity entity) {
        // The base class bookkeeping runs before the entity receives this DAO's session, which is
        // null if none was given.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, offset + 0; NULL maps to null rather than a
        // number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MailContactsEntity readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 8 into the constructor in ordinal order. With
        // offset 2, mail_address comes from column 4. Every column is null-checked, so SQL NULL
        // becomes a null field.
        MailContactsEntity entity = new MailContactsEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // table_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mail_address
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mail_realname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mail_pinyin
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mail_sort_key
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mail_alpha
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // origin
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // update_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MailContactsEntity entity, int offset) {
        // Overwrites every field of an existing instance with the same offsets as the constructor
        // form, including fields whose columns are now NULL.
        entity.setTable_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMail_address(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMail_realname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMail_pinyin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMail_sort_key(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMail_alpha(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrigin(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUpdate_time(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
}
