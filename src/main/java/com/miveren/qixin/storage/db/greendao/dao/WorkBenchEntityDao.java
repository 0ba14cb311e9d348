/*
 * Persists WorkBenchEntity objects in the workbench table, holding per account and company a text
 * SUBAPP_SHOW_TYPE under an auto-assigned key. greenDAO's AbstractDao calls bindValues to write
 * rows, readEntity and readKey to read them back, and updateKeyAfterInsert to store the new row
 * id. The four columns keep one order across Properties, the CREATE statement, the bind indexes
 * and the cursor offsets.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.WorkBenchEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "workbench".
*/
public class WorkBenchEntityDao extends AbstractDao<WorkBenchEntity, Long> {

    /**
     * createTable and dropTable repeat this name in their SQL.
     */
    public static final String TABLENAME = "workbench";

    /**
     * Properties of entity WorkBenchEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal, table position and cursor offset match, and the bind index is one higher. For
         * example, SubappShowType is ordinal 3, bound at 4 and read at offset + 3.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property CompanyId = new Property(2, String.class, "companyId", false, "COMPANY_ID");
        public final static Property SubappShowType = new Property(3, String.class, "subappShowType", false, "SUBAPP_SHOW_TYPE");
    }


    public WorkBenchEntityDao(DaoConfig config) {
        super(config);
    }
    
    public WorkBenchEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true means an existing table is left in place; false means execSQL fails if
        // it exists. MigrationHelper calls this reflectively, matching the name and (Database,
        // boolean) exactly.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT supplies TABLE_ID when none is bound; the three TEXT columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"workbench\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"COMPANY_ID\" TEXT," + // 2: companyId
                "\"SUBAPP_SHOW_TYPE\" TEXT);"); // 3: subappShowType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true keeps a missing table from being an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"workbench\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkBenchEntity entity) {
        // Clearing stops a null field here from carrying over the previous entity's bound value.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        // Leaving the key unbound stores NULL, and SQLite then assigns a new TABLE_ID.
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
 
        // A null show type leaves slot 4 unbound, so the column stores NULL.
        String subappShowType = entity.getSubappShowType();
        if (subappShowType != null) {
            stmt.bindString(4, subappShowType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkBenchEntity entity) {
        // Must bind exactly as the DatabaseStatement overload does, only on Android's
        // SQLiteStatement.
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
 
        String subappShowType = entity.getSubappShowType();
        if (subappShowType != null) {
            stmt.bindString(4, subappShowType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the entity's starting offset in the cursor; a NULL key gives null, not
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WorkBenchEntity readEntity(Cursor cursor, int offset) {
        // Builds the object in constructor order tableId, account, companyId, subappShowType,
        // mapping each SQL NULL to null.
        WorkBenchEntity entity = new WorkBenchEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // companyId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // subappShowType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WorkBenchEntity entity, int offset) {
        // Copies the same four columns into an existing instance.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompanyId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubappShowType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WorkBenchEntity entity, long rowId) {
        // Writes the inserted row's id into the object so it can be updated or deleted by key
        // later; for example, a new row 4 leaves tableId at 4.
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WorkBenchEntity entity) {
        // A null entity gives back a null key rather than failing.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WorkBenchEntity entity) {
        // True once a TABLE_ID has been set by the caller or after an insert.
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
