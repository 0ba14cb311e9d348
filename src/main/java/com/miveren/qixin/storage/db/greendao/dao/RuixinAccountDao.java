/*
 * Maps RuixinAccount objects to rows of the account SQLite table through greenDAO's AbstractDao,
 * keyed by a Long TABLE_ID that SQLite assigns when it is null at insert. Each Properties position
 * fixes the column order in createTable, the bind index (position plus one) in both bindValues
 * overloads, and the cursor column (offset plus position) in the readers. Most columns are
 * nullable text that round-trip null as null; isLogined is a primitive boolean stored as 1 or 0 in
 * a NOT NULL column, and accountType is a nullable Integer stored as an SQL integer. After an
 * insert, updateKeyAfterInsert copies the new rowid into the entity.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.RuixinAccount;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "account".
*/
public class RuixinAccountDao extends AbstractDao<RuixinAccount, Long> {

    /**
     * Must equal the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "account";

    /**
     * Properties of entity RuixinAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Position 0 is the primary key, read by readKey at offset + 0 and bound at index 1.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Application = new Property(1, String.class, "application", false, "APPLICATION");
        public final static Property UniqName = new Property(2, String.class, "uniqName", false, "UNIQ_NAME");
        public final static Property LoginName = new Property(3, String.class, "loginName", false, "LOGIN_NAME");
        public final static Property IdCard = new Property(4, String.class, "idCard", false, "ID_CARD");
        public final static Property Password = new Property(5, String.class, "password", false, "PASSWORD");
        public final static Property ServiceName = new Property(6, String.class, "serviceName", false, "SERVICE_NAME");
        public final static Property AccountDomain = new Property(7, String.class, "accountDomain", false, "ACCOUNT_DOMAIN");
        /**
         * Declared with primitive boolean.class, so this field has no null state; it is stored as
         * 1 or 0 and the column is NOT NULL.
         */
        public final static Property IsLogined = new Property(8, boolean.class, "isLogined", false, "IS_LOGINED");
        /**
         * Integer.class rather than int, so accountType may be null and is then stored as SQL
         * NULL.
         */
        public final static Property AccountType = new Property(9, Integer.class, "accountType", false, "ACCOUNT_TYPE");
        public final static Property CompanyId = new Property(10, String.class, "companyId", false, "COMPANY_ID");
        /**
         * Position 11 is the last column: bind index 12 and cursor offset + 11.
         */
        public final static Property CompanyName = new Property(11, String.class, "companyName", false, "COMPANY_NAME");
    }


    public RuixinAccountDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This class keeps no session field of its own, so the two constructors differ only in what
     * they pass to the base class.
     */
    public RuixinAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, rerunning on a database that already has the table does nothing
        // instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IS_LOGINED is the only NOT NULL column besides the key, which is why the readers convert
        // it without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"account\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"APPLICATION\" TEXT," + // 1: application
                "\"UNIQ_NAME\" TEXT," + // 2: uniqName
                "\"LOGIN_NAME\" TEXT," + // 3: loginName
                "\"ID_CARD\" TEXT," + // 4: idCard
                "\"PASSWORD\" TEXT," + // 5: password
                "\"SERVICE_NAME\" TEXT," + // 6: serviceName
                "\"ACCOUNT_DOMAIN\" TEXT," + // 7: accountDomain
                "\"IS_LOGINED\" INTEGER NOT NULL ," + // 8: isLogined
                "\"ACCOUNT_TYPE\" INTEGER," + // 9: accountType
                "\"COMPANY_ID\" TEXT," + // 10: companyId
                "\"COMPANY_NAME\" TEXT);"); // 11: companyName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"account\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RuixinAccount entity) {
        // The statement is reused, so bindings from the previous entity are cleared; a null field
        // skipped below then inserts as NULL instead of an old value.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            // A null tableId is left unbound so SQLite assigns the key through AUTOINCREMENT; a
            // set one is written as given.
            stmt.bindLong(1, tableId);
        }
 
        String application = entity.getApplication();
        if (application != null) {
            stmt.bindString(2, application);
        }
 
        String uniqName = entity.getUniqName();
        if (uniqName != null) {
            stmt.bindString(3, uniqName);
        }
 
        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(4, loginName);
        }
 
        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(5, idCard);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(6, password);
        }
 
        String serviceName = entity.getServiceName();
        if (serviceName != null) {
            stmt.bindString(7, serviceName);
        }
 
        String accountDomain = entity.getAccountDomain();
        if (accountDomain != null) {
            stmt.bindString(8, accountDomain);
        }
        // Always bound because the field is primitive: true becomes 1 and false becomes 0,
        // matching the != 0 test in readEntity.
        stmt.bindLong(9, entity.getIsLogined() ? 1L: 0L);
 
        Integer accountType = entity.getAccountType();
        if (accountType != null) {
            // The Integer is unboxed and widened to long for binding; a null value is skipped and
            // stored as NULL.
            stmt.bindLong(10, accountType);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(11, companyId);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(12, companyName);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload but on Android's SQLiteStatement; keep the
     * two in step so both write paths produce identical rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RuixinAccount entity) {
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String application = entity.getApplication();
        if (application != null) {
            stmt.bindString(2, application);
        }
 
        String uniqName = entity.getUniqName();
        if (uniqName != null) {
            stmt.bindString(3, uniqName);
        }
 
        String loginName = entity.getLoginName();
        if (loginName != null) {
            stmt.bindString(4, loginName);
        }
 
        String idCard = entity.getIdCard();
        if (idCard != null) {
            stmt.bindString(5, idCard);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(6, password);
        }
 
        String serviceName = entity.getServiceName();
        if (serviceName != null) {
            stmt.bindString(7, serviceName);
        }
 
        String accountDomain = entity.getAccountDomain();
        if (accountDomain != null) {
            stmt.bindString(8, accountDomain);
        }
        stmt.bindLong(9, entity.getIsLogined() ? 1L: 0L);
 
        Integer accountType = entity.getAccountType();
        if (accountType != null) {
            stmt.bindLong(10, accountType);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(11, companyId);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(12, companyName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; SQL NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RuixinAccount readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset + 0 to offset + 11; every nullable column maps
        // NULL to null, isLogined is true for any nonzero value, and accountType uses getInt. With
        // offset 0 and IS_LOGINED holding 1, isLogined is true.
        RuixinAccount entity = new RuixinAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // application
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uniqName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // loginName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // idCard
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // password
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // serviceName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // accountDomain
            cursor.getShort(offset + 8) != 0, // isLogined
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // accountType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // companyId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // companyName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RuixinAccount entity, int offset) {
        // Overwrites every field of an existing entity, key included, from the same columns and
        // conversions as the constructor form.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setApplication(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUniqName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLoginName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIdCard(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPassword(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setServiceName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAccountDomain(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // No null check is needed because the column is NOT NULL; any nonzero stored value reads
        // back as true.
        entity.setIsLogined(cursor.getShort(offset + 8) != 0);
        entity.setAccountType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setCompanyId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCompanyName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RuixinAccount entity, long rowId) {
        // Copies the rowid SQLite returned into the entity so later updates and deletes on the
        // same object address its row; rowId 7 sets tableId to 7 and returns 7.
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RuixinAccount entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RuixinAccount entity) {
        // Dereferences the entity, so it must be non-null, unlike getKey; true once a key exists,
        // whether set by the caller or after insert.
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True because each field has a setter, used by the in-place readEntity and by
        // updateKeyAfterInsert.
        return true;
    }
    
}
