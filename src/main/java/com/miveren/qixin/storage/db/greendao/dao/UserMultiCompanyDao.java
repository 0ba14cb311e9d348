/*
 * Keeps UserMultiCompany objects in the user_multi_company table: one row per account and company
 * pair, with a company name and a boolean MAJOR flag. greenDAO's AbstractDao calls bindValues to
 * write rows and readEntity or readKey to read them, and updateKeyAfterInsert stores the assigned
 * id. MAJOR is the only NOT NULL column, and the code always writes it, so each row carries 0 or 1
 * there.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.UserMultiCompany;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "user_multi_company".
*/
public class UserMultiCompanyDao extends AbstractDao<UserMultiCompany, Long> {

    /**
     * Both createTable and dropTable repeat this name as a literal.
     */
    public static final String TABLENAME = "user_multi_company";

    /**
     * Properties of entity UserMultiCompany.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's place in the table and its cursor offset, and the bind
         * index is that plus one. For example, Major is ordinal 4, bound at 5 and read at offset +
         * 4. Major is a primitive boolean, so it has no null state.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property CompanyId = new Property(2, String.class, "companyId", false, "COMPANY_ID");
        public final static Property CompanyName = new Property(3, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property Major = new Property(4, boolean.class, "major", false, "MAJOR");
    }


    public UserMultiCompanyDao(DaoConfig config) {
        super(config);
    }
    
    public UserMultiCompanyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept; with false, execSQL fails if the table
        // exists. MigrationHelper calls this static method by reflection with (Database, boolean).
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"user_multi_company\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"COMPANY_ID\" TEXT," + // 2: companyId
                "\"COMPANY_NAME\" TEXT," + // 3: companyName
                "\"MAJOR\" INTEGER NOT NULL );"); // 4: major
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true makes a missing table no error; MigrationHelper also calls this by
        // reflection.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user_multi_company\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserMultiCompany entity) {
        // The statement is reused, so clearing first stops a null string here from inheriting the
        // previous row's value.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        // A null key leaves slot 1 as NULL, so SQLite assigns TABLE_ID.
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(3, companyId);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(4, companyName);
        }
        // Always bound, never skipped: true becomes 1 and false 0, which keeps MAJOR's NOT NULL
        // rule.
        stmt.bindLong(5, entity.getMajor() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserMultiCompany entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; keep the
        // two in step.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(3, companyId);
        }
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(4, companyName);
        }
        stmt.bindLong(5, entity.getMajor() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key, at the offset where this entity's columns start.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserMultiCompany readEntity(Cursor cursor, int offset) {
        // Strings and the key are checked with isNull; MAJOR is not, because the table never holds
        // NULL there. Any nonzero value reads as true, so 1 gives true and 0 gives false.
        UserMultiCompany entity = new UserMultiCompany( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // companyId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // companyName
            cursor.getShort(offset + 4) != 0 // major
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserMultiCompany entity, int offset) {
        // Fills an existing instance from the same five columns in the same order.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompanyId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompanyName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMajor(cursor.getShort(offset + 4) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserMultiCompany entity, long rowId) {
        // Copies the inserted row's id into the object; for example, a row stored as id 12 leaves
        // tableId at 12.
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserMultiCompany entity) {
        // Null entity in, null key out.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserMultiCompany entity) {
        // True once TABLE_ID is set, either by the caller or after an insert.
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
