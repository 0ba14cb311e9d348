/*
 * Maps MailAccountConfigEntity objects to rows of the SQLite table "mail_accountconfig" for
 * greenDAO's AbstractDao, which drives every method here. Properties gives each column an ordinal.
 * createTable declares the columns in that same order. bindValues writes entity fields into
 * statement parameters at ordinal + 1. readEntity reads cursor columns at offset + ordinal. The
 * four places must list the 21 columns in one order, or values land in the wrong fields.
 * updateKeyAfterInsert copies the generated row id back into the entity, and attachEntity hands
 * each attached entity the session this DAO was built with.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.MailAccountConfigEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "mail_accountconfig".
*/
public class MailAccountConfigEntityDao extends AbstractDao<MailAccountConfigEntity, Long> {

    /**
     * The table name is also written literally in createTable and dropTable, so renaming the table
     * means changing all three strings.
     */
    public static final String TABLENAME = "mail_accountconfig";

    /**
     * Properties of entity MailAccountConfigEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, entity field name, primary-key flag and column name;
         * only this property is the key, stored in the "_id" column. The ordinal fixes the rest of
         * the mapping: Table_id (0) binds at parameter 1 and reads from offset + 0, and Account_id
         * (1) binds at parameter 2 and reads from offset + 1.
         */
        public final static Property Table_id = new Property(0, Long.class, "table_id", true, "_id");
        public final static Property Account_id = new Property(1, String.class, "account_id", false, "ACCOUNT_ID");
        public final static Property Pop3_name = new Property(2, String.class, "pop3_name", false, "POP3_NAME");
        public final static Property Pop3_outer_name = new Property(3, String.class, "pop3_outer_name", false, "POP3_OUTER_NAME");
        public final static Property Pop3_port = new Property(4, String.class, "pop3_port", false, "POP3_PORT");
        public final static Property Pop_ssl = new Property(5, String.class, "pop_ssl", false, "POP_SSL");
        public final static Property Imap_name = new Property(6, String.class, "imap_name", false, "IMAP_NAME");
        public final static Property Imap_port = new Property(7, String.class, "imap_port", false, "IMAP_PORT");
        public final static Property Imap_ssl = new Property(8, String.class, "imap_ssl", false, "IMAP_SSL");
        public final static Property Smtp_name = new Property(9, String.class, "smtp_name", false, "SMTP_NAME");
        public final static Property Smtp_outer_name = new Property(10, String.class, "smtp_outer_name", false, "SMTP_OUTER_NAME");
        public final static Property Smtp_port = new Property(11, String.class, "smtp_port", false, "SMTP_PORT");
        public final static Property Smtp_ssl = new Property(12, String.class, "smtp_ssl", false, "SMTP_SSL");
        public final static Property Account_name = new Property(13, String.class, "account_name", false, "ACCOUNT_NAME");
        public final static Property Password = new Property(14, String.class, "password", false, "PASSWORD");
        public final static Property Account_sign = new Property(15, String.class, "account_sign", false, "ACCOUNT_SIGN");
        /**
         * The only Integer property; it is stored in an INTEGER column, bound through bindLong
         * after widening, and read back with getInt.
         */
        public final static Property Is_default = new Property(16, Integer.class, "is_default", false, "IS_DEFAULT");
        public final static Property Remark = new Property(17, String.class, "remark", false, "REMARK");
        public final static Property SynCount = new Property(18, String.class, "synCount", false, "SYN_COUNT");
        public final static Property UpdateType = new Property(19, String.class, "updateType", false, "UPDATE_TYPE");
        /**
         * The last ordinal, 20, matches parameter 21 in bindValues and offset + 20 in readEntity;
         * a new column would take ordinal 21 and parameter 22.
         */
        public final static Property ObtainTime = new Property(20, Long.class, "obtainTime", false, "OBTAIN_TIME");
    }

    /**
     * Stays null when the single-argument constructor is used, and attachEntity then passes that
     * null to each entity.
     */
    private DaoSession daoSession;


    /**
     * Builds the DAO without a session, so daoSession stays null.
     */
    public MailAccountConfigEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own reference to the session because attachEntity needs it.
     */
    public MailAccountConfigEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a repeated call on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is an INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with a NULL id gets a
        // fresh, increasing id from SQLite. ACCOUNT_ID is the only column declared NOT NULL; every
        // other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"mail_accountconfig\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: table_id
                "\"ACCOUNT_ID\" TEXT NOT NULL ," + // 1: account_id
                "\"POP3_NAME\" TEXT," + // 2: pop3_name
                "\"POP3_OUTER_NAME\" TEXT," + // 3: pop3_outer_name
                "\"POP3_PORT\" TEXT," + // 4: pop3_port
                "\"POP_SSL\" TEXT," + // 5: pop_ssl
                "\"IMAP_NAME\" TEXT," + // 6: imap_name
                "\"IMAP_PORT\" TEXT," + // 7: imap_port
                "\"IMAP_SSL\" TEXT," + // 8: imap_ssl
                "\"SMTP_NAME\" TEXT," + // 9: smtp_name
                "\"SMTP_OUTER_NAME\" TEXT," + // 10: smtp_outer_name
                "\"SMTP_PORT\" TEXT," + // 11: smtp_port
                "\"SMTP_SSL\" TEXT," + // 12: smtp_ssl
                "\"ACCOUNT_NAME\" TEXT," + // 13: account_name
                "\"PASSWORD\" TEXT," + // 14: password
                "\"ACCOUNT_SIGN\" TEXT," + // 15: account_sign
                "\"IS_DEFAULT\" INTEGER," + // 16: is_default
                "\"REMARK\" TEXT," + // 17: remark
                "\"SYN_COUNT\" TEXT," + // 18: synCount
                "\"UPDATE_TYPE\" TEXT," + // 19: updateType
                "\"OBTAIN_TIME\" INTEGER);"); // 20: obtainTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"mail_accountconfig\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MailAccountConfigEntity entity) {
        // The statement can be reused for many entities, and null fields below are skipped rather
        // than bound. Clearing first makes each skipped parameter NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so SQLite assigns the id and updateKeyAfterInsert
        // later copies it back.
        Long table_id = entity.getTable_id();
        if (table_id != null) {
            stmt.bindLong(1, table_id);
        }
        // Bound without a null check, so callers must supply a non-null account_id; this matches
        // the NOT NULL column.
        stmt.bindString(2, entity.getAccount_id());
 
        String pop3_name = entity.getPop3_name();
        if (pop3_name != null) {
            stmt.bindString(3, pop3_name);
        }
 
        String pop3_outer_name = entity.getPop3_outer_name();
        if (pop3_outer_name != null) {
            stmt.bindString(4, pop3_outer_name);
        }
 
        String pop3_port = entity.getPop3_port();
        if (pop3_port != null) {
            stmt.bindString(5, pop3_port);
        }
 
        String pop_ssl = entity.getPop_ssl();
        if (pop_ssl != null) {
            stmt.bindString(6, pop_ssl);
        }
 
        String imap_name = entity.getImap_name();
        if (imap_name != null) {
            stmt.bindString(7, imap_name);
        }
 
        String imap_port = entity.getImap_port();
        if (imap_port != null) {
            stmt.bindString(8, imap_port);
        }
 
        String imap_ssl = entity.getImap_ssl();
        if (imap_ssl != null) {
            stmt.bindString(9, imap_ssl);
        }
 
        String smtp_name = entity.getSmtp_name();
        if (smtp_name != null) {
            stmt.bindString(10, smtp_name);
        }
 
        String smtp_outer_name = entity.getSmtp_outer_name();
        if (smtp_outer_name != null) {
            stmt.bindString(11, smtp_outer_name);
        }
 
        String smtp_port = entity.getSmtp_port();
        if (smtp_port != null) {
            stmt.bindString(12, smtp_port);
        }
 
        String smtp_ssl = entity.getSmtp_ssl();
        if (smtp_ssl != null) {
            stmt.bindString(13, smtp_ssl);
        }
 
        String account_name = entity.getAccount_name();
        if (account_name != null) {
            stmt.bindString(14, account_name);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(15, password);
        }
 
        String account_sign = entity.getAccount_sign();
        if (account_sign != null) {
            stmt.bindString(16, account_sign);
        }
 
        // Unboxed and widened to long for bindLong; a null value leaves the column NULL instead of
        // 0.
        Integer is_default = entity.getIs_default();
        if (is_default != null) {
            stmt.bindLong(17, is_default);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(18, remark);
        }
 
        String synCount = entity.getSynCount();
        if (synCount != null) {
            stmt.bindString(19, synCount);
        }
 
        String updateType = entity.getUpdateType();
        if (updateType != null) {
            stmt.bindString(20, updateType);
        }
 
        // Unboxed for bindLong; a null value leaves parameter 21 unbound, so it stays NULL after
        // clearBindings.
        Long obtainTime = entity.getObtainTime();
        if (obtainTime != null) {
            stmt.bindLong(21, obtainTime);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, written against the platform
     * SQLiteStatement. The parameter indexes in both overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MailAccountConfigEntity entity) {
        stmt.clearBindings();
 
        Long table_id = entity.getTable_id();
        if (table_id != null) {
            stmt.bindLong(1, table_id);
        }
        // The platform bindString throws IllegalArgumentException on null, so a null account_id
        // fails here before the NOT NULL constraint is reached.
        stmt.bindString(2, entity.getAccount_id());
 
        String pop3_name = entity.getPop3_name();
        if (pop3_name != null) {
            stmt.bindString(3, pop3_name);
        }
 
        String pop3_outer_name = entity.getPop3_outer_name();
        if (pop3_outer_name != null) {
            stmt.bindString(4, pop3_outer_name);
        }
 
        String pop3_port = entity.getPop3_port();
        if (pop3_port != null) {
            stmt.bindString(5, pop3_port);
        }
 
        String pop_ssl = entity.getPop_ssl();
        if (pop_ssl != null) {
            stmt.bindString(6, pop_ssl);
        }
 
        String imap_name = entity.getImap_name();
        if (imap_name != null) {
            stmt.bindString(7, imap_name);
        }
 
        String imap_port = entity.getImap_port();
        if (imap_port != null) {
            stmt.bindString(8, imap_port);
        }
 
        String imap_ssl = entity.getImap_ssl();
        if (imap_ssl != null) {
            stmt.bindString(9, imap_ssl);
        }
 
        String smtp_name = entity.getSmtp_name();
        if (smtp_name != null) {
            stmt.bindString(10, smtp_name);
        }
 
        String smtp_outer_name = entity.getSmtp_outer_name();
        if (smtp_outer_name != null) {
            stmt.bindString(11, smtp_outer_name);
        }
 
        String smtp_port = entity.getSmtp_port();
        if (smtp_port != null) {
            stmt.bindString(12, smtp_port);
        }
 
        String smtp_ssl = entity.getSmtp_ssl();
        if (smtp_ssl != null) {
            stmt.bindString(13, smtp_ssl);
        }
 
        String account_name = entity.getAccount_name();
        if (account_name != null) {
            stmt.bindString(14, account_name);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(15, password);
        }
 
        String account_sign = entity.getAccount_sign();
        if (account_sign != null) {
            stmt.bindString(16, account_sign);
        }
 
        Integer is_default = entity.getIs_default();
        if (is_default != null) {
            stmt.bindLong(17, is_default);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(18, remark);
        }
 
        String synCount = entity.getSynCount();
        if (synCount != null) {
            stmt.bindString(19, synCount);
        }
 
        String updateType = entity.getUpdateType();
        if (updateType != null) {
            stmt.bindString(20, updateType);
        }
 
        Long obtainTime = entity.getObtainTime();
        if (obtainTime != null) {
            stmt.bindLong(21, obtainTime);
        }
    }

    @Override
    protected final void attachEntity(MailAccountConfigEntity entity) {
        // The superclass hook runs before the session is set.
        super.attachEntity(entity);
        // Gives the entity the session from the two-argument constructor; with the one-argument
        // constructor this is null.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block. isNull is checked first so a NULL id
        // becomes null, not a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MailAccountConfigEntity readEntity(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor row. With offset 0,
        // account_id is column 1; with offset 5, it is column 6. account_id alone is read without
        // an isNull check, relying on the NOT NULL column.
        MailAccountConfigEntity entity = new MailAccountConfigEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // table_id
            cursor.getString(offset + 1), // account_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pop3_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pop3_outer_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pop3_port
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pop_ssl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imap_name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imap_port
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // imap_ssl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // smtp_name
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // smtp_outer_name
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // smtp_port
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // smtp_ssl
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // account_name
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // password
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // account_sign
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // is_default
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // remark
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // synCount
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // updateType
            cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20) // obtainTime
        );
        // A new instance is returned on every call; refreshing an existing object is done by the
        // three-argument overload below.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MailAccountConfigEntity entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column order and
        // null handling as the constructor call above.
        entity.setTable_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Read without an isNull check, like the constructor path, because the column is NOT NULL.
        entity.setAccount_id(cursor.getString(offset + 1));
        entity.setPop3_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPop3_outer_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPop3_port(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPop_ssl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImap_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImap_port(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImap_ssl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSmtp_name(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSmtp_outer_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSmtp_port(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSmtp_ssl(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAccount_name(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPassword(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAccount_sign(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        // getInt matches the Integer field. A NULL column becomes null rather than 0.
        entity.setIs_default(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setRemark(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSynCount(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUpdateType(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // The last field, read from offset + 20, matching ordinal 20 and bind parameter 21.
        entity.setObtainTime(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
     }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MailAccountConfigEntity entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it lets later updates and deletes of
        // this object find its row; for example, an insert that returns 7 leaves getTable_id() at
        // 7.
        entity.setTable_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MailAccountConfigEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getTable_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MailAccountConfigEntity entity) {
        // True only once an id has been set, either by the caller or by updateKeyAfterInsert.
        // Unlike getKey, there is no null check, so the entity must be non-null.
        return entity.getTable_id() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the update path write changed fields back to an existing row,
        // matched by its "_id".
        return true;
    }
    
}
