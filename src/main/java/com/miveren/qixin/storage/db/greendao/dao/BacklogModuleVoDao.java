/*
 * Maps BacklogModuleVo objects to rows of the backlog_module SQLite table for greenDAO's
 * AbstractDao. Properties fixes each field's position, which is also its cursor offset and, plus
 * one, its bind index. createTable, bindValues and readEntity must list the columns in that same
 * order. Writes go through bindValues and reads through readEntity, and after an insert
 * updateKeyAfterInsert puts the new row id back on the entity. tableId is the key; when it is
 * null, SQLite's AUTOINCREMENT picks the row id.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.BacklogModuleVo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "backlog_module".
*/
public class BacklogModuleVoDao extends AbstractDao<BacklogModuleVo, Long> {

    public static final String TABLENAME = "backlog_module";

    /**
     * Properties of entity BacklogModuleVo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make tableId the key. For example, IsSelected at
         * ordinal 5 is read at offset+5 and bound at index 6.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Module_id = new Property(1, String.class, "module_id", false, "MODULE_ID");
        public final static Property Module_code = new Property(2, String.class, "module_code", false, "MODULE_CODE");
        public final static Property Module_name = new Property(3, String.class, "module_name", false, "MODULE_NAME");
        public final static Property Module_order = new Property(4, String.class, "module_order", false, "MODULE_ORDER");
        /**
         * The only primitive field, so its column is NOT NULL and it is always bound.
         */
        public final static Property IsSelected = new Property(5, boolean.class, "isSelected", false, "IS_SELECTED");
        public final static Property Account = new Property(6, String.class, "account", false, "ACCOUNT");
        public final static Property Platform_Code = new Property(7, String.class, "platform_Code", false, "PLATFORM_CODE");
    }


    public BacklogModuleVoDao(DaoConfig config) {
        super(config);
    }
    
    public BacklogModuleVoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this yields CREATE TABLE IF NOT EXISTS, so calling it on an
        // existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"backlog_module\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"MODULE_ID\" TEXT," + // 1: module_id
                "\"MODULE_CODE\" TEXT," + // 2: module_code
                "\"MODULE_NAME\" TEXT," + // 3: module_name
                "\"MODULE_ORDER\" TEXT," + // 4: module_order
                "\"IS_SELECTED\" INTEGER NOT NULL ," + // 5: isSelected
                "\"ACCOUNT\" TEXT," + // 6: account
                "\"PLATFORM_CODE\" TEXT);"); // 7: platform_Code
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"backlog_module\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BacklogModuleVo entity) {
        // Clearing first turns every unbound parameter into NULL, so a null field never inherits a
        // value bound for an earlier entity on the same reused statement.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        // A null tableId leaves parameter 1 NULL, and SQLite then assigns the next AUTOINCREMENT
        // id.
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String module_id = entity.getModule_id();
        if (module_id != null) {
            stmt.bindString(2, module_id);
        }
 
        String module_code = entity.getModule_code();
        if (module_code != null) {
            stmt.bindString(3, module_code);
        }
 
        String module_name = entity.getModule_name();
        if (module_name != null) {
            stmt.bindString(4, module_name);
        }
 
        String module_order = entity.getModule_order();
        if (module_order != null) {
            stmt.bindString(5, module_order);
        }
        // The boolean is stored as 1 or 0; true binds 1L.
        stmt.bindLong(6, entity.getIsSelected() ? 1L: 0L);
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(7, account);
        }
 
        String platform_Code = entity.getPlatform_Code();
        if (platform_Code != null) {
            stmt.bindString(8, platform_Code);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BacklogModuleVo entity) {
        // Same column order and null handling as the DatabaseStatement overload above; the two
        // must stay in step.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String module_id = entity.getModule_id();
        if (module_id != null) {
            stmt.bindString(2, module_id);
        }
 
        String module_code = entity.getModule_code();
        if (module_code != null) {
            stmt.bindString(3, module_code);
        }
 
        String module_name = entity.getModule_name();
        if (module_name != null) {
            stmt.bindString(4, module_name);
        }
 
        String module_order = entity.getModule_order();
        if (module_order != null) {
            stmt.bindString(5, module_order);
        }
        stmt.bindLong(6, entity.getIsSelected() ? 1L: 0L);
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(7, account);
        }
 
        String platform_Code = entity.getPlatform_Code();
        if (platform_Code != null) {
            stmt.bindString(8, platform_Code);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor row; column offset+0 holds the
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BacklogModuleVo readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, so NULL comes back as null rather
        // than whatever getLong or getString returns for it. isSelected uses getShort != 0, so any
        // nonzero value reads true.
        BacklogModuleVo entity = new BacklogModuleVo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // module_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // module_code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // module_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // module_order
            cursor.getShort(offset + 5) != 0, // isSelected
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // account
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // platform_Code
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BacklogModuleVo entity, int offset) {
        // Fills an existing object in place with the same offset mapping as the constructor-based
        // readEntity.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setModule_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setModule_code(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setModule_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setModule_order(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsSelected(cursor.getShort(offset + 5) != 0);
        entity.setAccount(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPlatform_Code(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BacklogModuleVo entity, long rowId) {
        // Writes the SQLite row id into the entity, so the caller's object holds its new key after
        // insert; row id 12 sets tableId to 12 and returns 12 as the key.
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BacklogModuleVo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BacklogModuleVo entity) {
        // True once tableId is set, either by the caller or by updateKeyAfterInsert.
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returns true, marking these entities as mutable objects that this DAO writes keys and
        // values into.
        return true;
    }
    
}
