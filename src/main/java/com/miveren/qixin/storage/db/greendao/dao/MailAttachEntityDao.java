/*
 * Maps MailAttachEntity objects to rows of the mail_attach SQLite table for greenDAO's AbstractDao
 * base. createTable and dropTable manage the schema, the two bindValues overloads write an
 * entity's thirteen fields into statement parameters, and the readEntity overloads read them back
 * out of a Cursor. All of these paths share one column order, from ordinal 0 for the _id key to
 * ordinal 12 for FILE_PATH. That order is declared in Properties and repeated in the CREATE TABLE
 * text, in the bind indexes (ordinal plus one) and in the cursor offsets (offset plus ordinal).
 * After an insert the new row id comes back through updateKeyAfterInsert, and attachEntity gives
 * each attached entity this DAO's session.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.MailAttachEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "mail_attach".
*/
public class MailAttachEntityDao extends AbstractDao<MailAttachEntity, Long> {

    /**
     * createTable and dropTable embed this same table name as a quoted literal, so renaming the
     * table means changing all three places.
     */
    public static final String TABLENAME = "mail_attach";

    /**
     * Properties of entity MailAttachEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used for binding and cursor reads. This is the
         * only property flagged as primary key (fourth argument true), and it maps to the column
         * _id rather than to an upper-cased field name.
         */
        public final static Property Table_id = new Property(0, Long.class, "table_id", true, "_id");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property Attach_id = new Property(2, String.class, "attach_id", false, "ATTACH_ID");
        public final static Property Mail_id = new Property(3, String.class, "mail_id", false, "MAIL_ID");
        public final static Property Extend_name = new Property(4, String.class, "extend_name", false, "EXTEND_NAME");
        public final static Property Attach_name = new Property(5, String.class, "attach_name", false, "ATTACH_NAME");
        /**
         * The size is kept as a String in a TEXT column, so SQL comparisons on it are textual: "9"
         * sorts after "10".
         */
        public final static Property Attach_size = new Property(6, String.class, "attach_size", false, "ATTACH_SIZE");
        public final static Property Attach_address = new Property(7, String.class, "attach_address", false, "ATTACH_ADDRESS");
        public final static Property Content_id = new Property(8, String.class, "content_id", false, "CONTENT_ID");
        public final static Property Mimetype = new Property(9, String.class, "mimetype", false, "MIMETYPE");
        public final static Property Content_disposition = new Property(10, String.class, "content_disposition", false, "CONTENT_DISPOSITION");
        public final static Property Remark = new Property(11, String.class, "remark", false, "REMARK");
        public final static Property File_path = new Property(12, String.class, "file_path", false, "FILE_PATH");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands null to
     * every entity it attaches.
     */
    private DaoSession daoSession;


    public MailAttachEntityDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session because attachEntity must pass it on to each entity.
     */
    public MailAttachEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched instead of the statement
        // failing; otherwise the prefix is empty.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals. Declaring _id as INTEGER
        // PRIMARY KEY AUTOINCREMENT makes SQLite assign a new, increasing id whenever the key
        // parameter is NULL, and it prevents ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"mail_attach\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: table_id
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"ATTACH_ID\" TEXT," + // 2: attach_id
                "\"MAIL_ID\" TEXT," + // 3: mail_id
                "\"EXTEND_NAME\" TEXT," + // 4: extend_name
                "\"ATTACH_NAME\" TEXT," + // 5: attach_name
                "\"ATTACH_SIZE\" TEXT," + // 6: attach_size
                "\"ATTACH_ADDRESS\" TEXT," + // 7: attach_address
                "\"CONTENT_ID\" TEXT," + // 8: content_id
                "\"MIMETYPE\" TEXT," + // 9: mimetype
                "\"CONTENT_DISPOSITION\" TEXT," + // 10: content_disposition
                "\"REMARK\" TEXT," + // 11: remark
                "\"FILE_PATH\" TEXT);"); // 12: file_path
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"mail_attach\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MailAttachEntity entity) {
        // Resets every parameter to NULL first. The fields below are bound only when non-null, so
        // without this step a reused statement would keep the previous entity's value in any slot
        // skipped now.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based, one above the Properties ordinal: table_id (ordinal 0) is
        // parameter 1 and file_path (ordinal 12) is parameter 13. A null key stays NULL so that an
        // insert lets SQLite choose the id.
        Long table_id = entity.getTable_id();
        if (table_id != null) {
            stmt.bindLong(1, table_id);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String attach_id = entity.getAttach_id();
        if (attach_id != null) {
            stmt.bindString(3, attach_id);
        }
 
        String mail_id = entity.getMail_id();
        if (mail_id != null) {
            stmt.bindString(4, mail_id);
        }
 
        String extend_name = entity.getExtend_name();
        if (extend_name != null) {
            stmt.bindString(5, extend_name);
        }
 
        String attach_name = entity.getAttach_name();
        if (attach_name != null) {
            stmt.bindString(6, attach_name);
        }
 
        String attach_size = entity.getAttach_size();
        if (attach_size != null) {
            stmt.bindString(7, attach_size);
        }
 
        String attach_address = entity.getAttach_address();
        if (attach_address != null) {
            stmt.bindString(8, attach_address);
        }
 
        String content_id = entity.getContent_id();
        if (content_id != null) {
            stmt.bindString(9, content_id);
        }
 
        String mimetype = entity.getMimetype();
        if (mimetype != null) {
            stmt.bindString(10, mimetype);
        }
 
        String content_disposition = entity.getContent_disposition();
        if (content_disposition != null) {
            stmt.bindString(11, content_disposition);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(12, remark);
        }
 
        String file_path = entity.getFile_path();
        if (file_path != null) {
            stmt.bindString(13, file_path);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MailAttachEntity entity) {
        // Binds exactly as the DatabaseStatement overload above, but for the platform
        // SQLiteStatement. When a column is added, both overloads and their indexes must change
        // together.
        stmt.clearBindings();
 
        Long table_id = entity.getTable_id();
        if (table_id != null) {
            stmt.bindLong(1, table_id);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String attach_id = entity.getAttach_id();
        if (attach_id != null) {
            stmt.bindString(3, attach_id);
        }
 
        String mail_id = entity.getMail_id();
        if (mail_id != null) {
            stmt.bindString(4, mail_id);
        }
 
        String extend_name = entity.getExtend_name();
        if (extend_name != null) {
            stmt.bindString(5, extend_name);
        }
 
        String attach_name = entity.getAttach_name();
        if (attach_name != null) {
            stmt.bindString(6, attach_name);
        }
 
        String attach_size = entity.getAttach_size();
        if (attach_size != null) {
            stmt.bindString(7, attach_size);
        }
 
        String attach_address = entity.getAttach_address();
        if (attach_address != null) {
            stmt.bindString(8, attach_address);
        }
 
        String content_id = entity.getContent_id();
        if (content_id != null) {
            stmt.bindString(9, content_id);
        }
 
        String mimetype = entity.getMimetype();
        if (mimetype != null) {
            stmt.bindString(10, mimetype);
        }
 
        String content_disposition = entity.getContent_disposition();
        if (content_disposition != null) {
            stmt.bindString(11, content_disposition);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(12, remark);
        }
 
        String file_path = entity.getFile_path();
        if (file_path != null) {
            stmt.bindString(13, file_path);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(MailAttachEntity entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so later updates and deletes
        // find the row by table_id. The same value is returned as the key.
        entity.setTable_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MailAttachEntity entity) {
        // A null entity yields a null key rather than an exception, whereas hasKey below
        // dereferences its argument and needs a non-null entity.
        if(entity != null) {
            return entity.getTable_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MailAttachEntity entity) {
        // Becomes true once the entity has an id, whether the caller set it or
        // updateKeyAfterInsert wrote it back.
        return entity.getTable_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares that instances may be changed in place, which the three-argument readEntity
        // does by overwriting each field through setters.
        return true;
    }
    
    @Override
    protected final void attachEntity(MailAttachEntity entity) {
        // The base class bookkeeping runs first, then the entity receives this DAO's session,
        // which is null if the DAO was built without one.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the row's first column, offset + 0. A NULL there gives null rather than
        // a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MailAttachEntity readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 12 in ordinal order and passes them to the full
        // constructor. The offset lets the entity start partway along a wider row: with offset 4,
        // account comes from column 5. Each column is null-checked, so SQL NULL becomes a Java
        // null.
        MailAttachEntity entity = new MailAttachEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // table_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // attach_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mail_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // extend_name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // attach_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // attach_size
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // attach_address
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mimetype
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content_disposition
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // remark
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // file_path
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MailAttachEntity entity, int offset) {
        // Refreshes an existing instance with the same column mapping as the constructor form.
        // Every field is overwritten, including those whose columns are now NULL.
        entity.setTable_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAttach_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMail_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExtend_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAttach_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAttach_size(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAttach_address(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContent_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMimetype(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContent_disposition(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setRemark(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFile_path(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
}
