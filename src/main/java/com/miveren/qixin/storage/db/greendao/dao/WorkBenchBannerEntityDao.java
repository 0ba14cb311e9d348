/*
 * Reads and writes WorkBenchBannerEntity objects in the workbench_banner table: per account and
 * company, a picture URL with an action type and action content, all as nullable text under an
 * auto-assigned key. greenDAO's AbstractDao drives the flow. bindValues writes the six columns,
 * readEntity and readKey rebuild objects from a cursor, and updateKeyAfterInsert puts the new row
 * id into the object. Properties, createTable, the bind indexes and the cursor offsets share one
 * column order, so adding or moving a column means changing all of them together.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.WorkBenchBannerEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "workbench_banner".
*/
public class WorkBenchBannerEntityDao extends AbstractDao<WorkBenchBannerEntity, Long> {

    /**
     * This name also appears as a literal in both SQL strings below.
     */
    public static final String TABLENAME = "workbench_banner";

    /**
     * Properties of entity WorkBenchBannerEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position and cursor offset, and its bind index is one
         * higher. For example, ActionContent is ordinal 5, bound at index 6 and read at offset +
         * 5.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property CompanyId = new Property(2, String.class, "companyId", false, "COMPANY_ID");
        public final static Property PicUrl = new Property(3, String.class, "picUrl", false, "PIC_URL");
        public final static Property ActionType = new Property(4, String.class, "actionType", false, "ACTION_TYPE");
        public final static Property ActionContent = new Property(5, String.class, "actionContent", false, "ACTION_CONTENT");
    }


    public WorkBenchBannerEntityDao(DaoConfig config) {
        super(config);
    }
    
    public WorkBenchBannerEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true yields "CREATE TABLE IF NOT EXISTS", so an existing table is kept;
        // false makes execSQL fail on an existing table. MigrationHelper reaches this method by
        // reflection through its name and (Database, boolean) signature.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only TABLE_ID gets a value from SQLite; the five TEXT columns hold whatever is bound, or
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"workbench_banner\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"COMPANY_ID\" TEXT," + // 2: companyId
                "\"PIC_URL\" TEXT," + // 3: picUrl
                "\"ACTION_TYPE\" TEXT," + // 4: actionType
                "\"ACTION_CONTENT\" TEXT);"); // 5: actionContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that does not exist is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"workbench_banner\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WorkBenchBannerEntity entity) {
        // The statement is reused between rows, so every slot is cleared before binding; a null
        // field below then stays NULL instead of keeping the last row's text.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        // A missing key leaves slot 1 NULL, so SQLite assigns TABLE_ID.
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
 
        // Indexes 4 to 6 carry the picture URL, action type and action content; each is skipped
        // when null, which stores NULL.
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(4, picUrl);
        }
 
        String actionType = entity.getActionType();
        if (actionType != null) {
            stmt.bindString(5, actionType);
        }
 
        String actionContent = entity.getActionContent();
        if (actionContent != null) {
            stmt.bindString(6, actionContent);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WorkBenchBannerEntity entity) {
        // Same six bindings as the DatabaseStatement overload; if the column list changes, both
        // methods need the same change.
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
 
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(4, picUrl);
        }
 
        String actionType = entity.getActionType();
        if (actionType != null) {
            stmt.bindString(5, actionType);
        }
 
        String actionContent = entity.getActionContent();
        if (actionContent != null) {
            stmt.bindString(6, actionContent);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read, at the offset where this entity's columns begin in the
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WorkBenchBannerEntity readEntity(Cursor cursor, int offset) {
        // Arguments are read in constructor order. Every column goes through isNull, so a NULL key
        // stays null instead of 0 and NULL text stays null.
        WorkBenchBannerEntity entity = new WorkBenchBannerEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // companyId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // picUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // actionType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // actionContent
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WorkBenchBannerEntity entity, int offset) {
        // Reloads all six fields into an instance the caller already holds.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompanyId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPicUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setActionType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setActionContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(WorkBenchBannerEntity entity, long rowId) {
        // After an insert the assigned row id becomes the entity's tableId; for example, the ninth
        // inserted banner might get 9, and later updates use it to find that row.
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WorkBenchBannerEntity entity) {
        // A null entity returns a null key.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WorkBenchBannerEntity entity) {
        // True when TABLE_ID is set, whether by the caller or by updateKeyAfterInsert.
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
