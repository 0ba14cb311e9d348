/*
 * Links CustomIconInfoEntity objects to the custom_icon_info table through greenDAO's AbstractDao.
 * All seven non-key columns are nullable TEXT, so each field is handled the same way: bound only
 * when non-null, and read back as null when the column is NULL. The Properties ordinals fix the
 * column order that createTable, bindValues and readEntity depend on; the bind index is the
 * ordinal plus one. A null tableId on insert leaves the key to AUTOINCREMENT, and
 * updateKeyAfterInsert stores the resulting row id on the entity.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.CustomIconInfoEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "custom_icon_info".
*/
public class CustomIconInfoEntityDao extends AbstractDao<CustomIconInfoEntity, Long> {

    public static final String TABLENAME = "custom_icon_info";

    /**
     * Properties of entity CustomIconInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag; its column TABLE_ID is the AUTOINCREMENT key.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property CompanyId = new Property(2, String.class, "companyId", false, "COMPANY_ID");
        public final static Property SelectedIconUrl = new Property(3, String.class, "selectedIconUrl", false, "SELECTED_ICON_URL");
        public final static Property UnSelectedIconUrl = new Property(4, String.class, "unSelectedIconUrl", false, "UN_SELECTED_ICON_URL");
        public final static Property OrgId = new Property(5, String.class, "orgId", false, "ORG_ID");
        public final static Property OrgAlias = new Property(6, String.class, "orgAlias", false, "ORG_ALIAS");
        /**
         * Last column, ordinal 7: read at offset+7 and bound at index 8.
         */
        public final static Property FrameType = new Property(7, String.class, "frameType", false, "FRAME_TYPE");
    }


    public CustomIconInfoEntityDao(DaoConfig config) {
        super(config);
    }
    
    public CustomIconInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Either prefix is followed by the table name, so ifNotExists only decides whether an
        // existing table is an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"custom_icon_info\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"COMPANY_ID\" TEXT," + // 2: companyId
                "\"SELECTED_ICON_URL\" TEXT," + // 3: selectedIconUrl
                "\"UN_SELECTED_ICON_URL\" TEXT," + // 4: unSelectedIconUrl
                "\"ORG_ID\" TEXT," + // 5: orgId
                "\"ORG_ALIAS\" TEXT," + // 6: orgAlias
                "\"FRAME_TYPE\" TEXT);"); // 7: frameType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Builds DROP TABLE with or without IF EXISTS; with it, a missing table is skipped without
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"custom_icon_info\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomIconInfoEntity entity) {
        // Must come first, or a reused statement keeps the previous entity's value for any field
        // that is null now.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        // A missing tableId binds nothing at index 1, so the insert gets an AUTOINCREMENT id.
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
 
        String selectedIconUrl = entity.getSelectedIconUrl();
        // Icon URLs are bound as given; no format check happens here.
        if (selectedIconUrl != null) {
            stmt.bindString(4, selectedIconUrl);
        }
 
        String unSelectedIconUrl = entity.getUnSelectedIconUrl();
        if (unSelectedIconUrl != null) {
            stmt.bindString(5, unSelectedIconUrl);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(6, orgId);
        }
 
        String orgAlias = entity.getOrgAlias();
        if (orgAlias != null) {
            stmt.bindString(7, orgAlias);
        }
 
        String frameType = entity.getFrameType();
        if (frameType != null) {
            stmt.bindString(8, frameType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomIconInfoEntity entity) {
        // Same bindings for Android's SQLiteStatement; keep the index order identical to the
        // overload above.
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
 
        String selectedIconUrl = entity.getSelectedIconUrl();
        if (selectedIconUrl != null) {
            stmt.bindString(4, selectedIconUrl);
        }
 
        String unSelectedIconUrl = entity.getUnSelectedIconUrl();
        if (unSelectedIconUrl != null) {
            stmt.bindString(5, unSelectedIconUrl);
        }
 
        String orgId = entity.getOrgId();
        if (orgId != null) {
            stmt.bindString(6, orgId);
        }
 
        String orgAlias = entity.getOrgAlias();
        if (orgAlias != null) {
            stmt.bindString(7, orgAlias);
        }
 
        String frameType = entity.getFrameType();
        if (frameType != null) {
            stmt.bindString(8, frameType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks the first column of this table in the cursor row, and the key is there.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CustomIconInfoEntity readEntity(Cursor cursor, int offset) {
        // Creates the entity from the eight columns at offset+0 to offset+7. Each isNull test
        // keeps a NULL column null rather than relying on what getLong or getString return for
        // NULL.
        CustomIconInfoEntity entity = new CustomIconInfoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // companyId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // selectedIconUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // unSelectedIconUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // orgId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // orgAlias
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // frameType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CustomIconInfoEntity entity, int offset) {
        // Refills the given object field by field, using the same offsets.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompanyId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSelectedIconUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnSelectedIconUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrgId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrgAlias(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFrameType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CustomIconInfoEntity entity, long rowId) {
        // After insert the row id, for example 7, is set as tableId and returned as the key.
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CustomIconInfoEntity entity) {
        // Returns null for a null entity.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CustomIconInfoEntity entity) {
        // The entity counts as keyed once tableId is non-null.
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Entities are mutable, which updateKeyAfterInsert and the in-place readEntity rely on.
        return true;
    }
    
}
