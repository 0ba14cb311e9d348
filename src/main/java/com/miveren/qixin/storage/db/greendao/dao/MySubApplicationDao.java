/*
 * Maps MySubApplication objects to rows of the mysubapplication SQLite table through greenDAO.
 * Every column except the key is nullable, the three numeric ones included, so each field is bound
 * only when it is non-null and is read back behind an isNull check. Column positions come from the
 * Properties ordinals: createTable declares them in that order, bindValues uses ordinal plus one,
 * and readEntity uses cursor offset plus ordinal. When an entity without a key is inserted, its
 * key is left NULL for AUTOINCREMENT to fill, and updateKeyAfterInsert writes the assigned id
 * back.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.MySubApplication;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "mysubapplication".
*/
public class MySubApplicationDao extends AbstractDao<MySubApplication, Long> {

    /**
     * The CREATE and DROP statements repeat this name as a literal, so a rename must touch all
     * three places.
     */
    public static final String TABLENAME = "mysubapplication";

    /**
     * Properties of entity MySubApplication.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes tableId the entity key used by readKey, getKey
         * and updateKeyAfterInsert.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property SubAppId = new Property(1, String.class, "subAppId", false, "SUB_APP_ID");
        public final static Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
        /**
         * SubAppIndex and SubAppManualIndex are boxed Integer and SubAppCategoryId is a boxed
         * Long, so a missing number is stored as NULL rather than as zero.
         */
        public final static Property SubAppIndex = new Property(3, Integer.class, "subAppIndex", false, "SUB_APP_INDEX");
        public final static Property SubAppManualIndex = new Property(4, Integer.class, "subAppManualIndex", false, "SUB_APP_MANUAL_INDEX");
        public final static Property SubAppCategoryId = new Property(5, Long.class, "subAppCategoryId", false, "SUB_APP_CATEGORY_ID");
        /**
         * SubGroupId and CompanyId are plain TEXT. Nothing in this table ties them to any other
         * table.
         */
        public final static Property SubGroupId = new Property(6, String.class, "subGroupId", false, "SUB_GROUP_ID");
        public final static Property CompanyId = new Property(7, String.class, "companyId", false, "COMPANY_ID");
    }


    public MySubApplicationDao(DaoConfig config) {
        super(config);
    }
    
    public MySubApplicationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a repeated
        // call does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, because the binding and reading
        // code address columns by position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"mysubapplication\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"SUB_APP_ID\" TEXT," + // 1: subAppId
                "\"ACCOUNT\" TEXT," + // 2: account
                "\"SUB_APP_INDEX\" INTEGER," + // 3: subAppIndex
                "\"SUB_APP_MANUAL_INDEX\" INTEGER," + // 4: subAppManualIndex
                "\"SUB_APP_CATEGORY_ID\" INTEGER," + // 5: subAppCategoryId
                "\"SUB_GROUP_ID\" TEXT," + // 6: subGroupId
                "\"COMPANY_ID\" TEXT);"); // 7: companyId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"mysubapplication\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MySubApplication entity) {
        // The insert statement is reused. Clearing it keeps a null field from inheriting the
        // previous row's value.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        // A null key leaves position 1 unbound, so SQLite's AUTOINCREMENT picks the next row id.
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String subAppId = entity.getSubAppId();
        if (subAppId != null) {
            stmt.bindString(2, subAppId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }
 
        Integer subAppIndex = entity.getSubAppIndex();
        // The Integer is widened to long for bindLong. A null index leaves position 4 unbound, so
        // the column is NULL.
        if (subAppIndex != null) {
            stmt.bindLong(4, subAppIndex);
        }
 
        Integer subAppManualIndex = entity.getSubAppManualIndex();
        if (subAppManualIndex != null) {
            stmt.bindLong(5, subAppManualIndex);
        }
 
        Long subAppCategoryId = entity.getSubAppCategoryId();
        // A null category id leaves position 6 unbound; for example, ordinal 5 maps to bind index
        // 6.
        if (subAppCategoryId != null) {
            stmt.bindLong(6, subAppCategoryId);
        }
 
        String subGroupId = entity.getSubGroupId();
        if (subGroupId != null) {
            stmt.bindString(7, subGroupId);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(8, companyId);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement. Any column change
     * must be made in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MySubApplication entity) {
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String subAppId = entity.getSubAppId();
        if (subAppId != null) {
            stmt.bindString(2, subAppId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }
 
        Integer subAppIndex = entity.getSubAppIndex();
        if (subAppIndex != null) {
            stmt.bindLong(4, subAppIndex);
        }
 
        Integer subAppManualIndex = entity.getSubAppManualIndex();
        if (subAppManualIndex != null) {
            stmt.bindLong(5, subAppManualIndex);
        }
 
        Long subAppCategoryId = entity.getSubAppCategoryId();
        if (subAppCategoryId != null) {
            stmt.bindLong(6, subAppCategoryId);
        }
 
        String subGroupId = entity.getSubGroupId();
        if (subGroupId != null) {
            stmt.bindString(7, subGroupId);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(8, companyId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key. offset shifts every column, so with offset 8 the key is column 8 and
        // companyId is column 15.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MySubApplication readEntity(Cursor cursor, int offset) {
        // Each non-key column is checked with isNull before it is read, so a NULL SUB_APP_INDEX
        // becomes a null Integer instead of whatever getInt would return for NULL.
        MySubApplication entity = new MySubApplication( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // subAppId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // account
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // subAppIndex
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // subAppManualIndex
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // subAppCategoryId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // subGroupId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // companyId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MySubApplication entity, int offset) {
        // Refreshes an existing instance in place with the same null rules, overwriting every
        // field including the key.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubAppId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubAppIndex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSubAppManualIndex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSubAppCategoryId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSubGroupId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCompanyId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MySubApplication entity, long rowId) {
        // Copies the row id assigned on insert, for example 7, into tableId, so the object can
        // later be updated or deleted by key.
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MySubApplication entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MySubApplication entity) {
        // Dereferences entity without a check, so the argument must be non-null. The result is
        // false until the entity has a row id.
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true permits update calls for this entity type; they locate the row by
        // TABLE_ID.
        return true;
    }
    
}
