/*
 * Maps SubApplicationCategory objects to rows of the subapp_category table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema, and bindValues fills insert and update
 * statements. updateKeyAfterInsert stores the generated key back in the entity, and the readEntity
 * methods rebuild entities from a cursor. Column order 0 to 4 is shared by the table definition,
 * the bind indexes (each one higher), the cursor offsets and the Properties ordinals. Unlike the
 * step count dao, this one attaches no session to the entities it handles.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.SubApplicationCategory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class SubApplicationCategoryDao extends AbstractDao<SubApplicationCategory, Long> {

    /**
     * Must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "subapp_category";

    public SubApplicationCategoryDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public SubApplicationCategoryDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class; this dao keeps no reference to it and does not
        // override attachEntity.
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The key column here is TABLE_ID rather than _id, so code written for an _id column will
        // not find one in this table.
        db.execSQL("CREATE TABLE " + constraint + "\"subapp_category\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"SUBAPP_CATEGORY_ID\" TEXT," + // 1: subAppCategoryId
                "\"SUBAPP_CATEGORY_NAME\" TEXT," + // 2: subAppCategoryName
                "\"SUBAPP_CATEGORY_INDEX\" INTEGER," + // 3: subAppCategoryIndex
                "\"SUBAPP_GROUP_ID\" TEXT);"); // 4: subAppGroupId
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"subapp_category\"";
        db.execSQL(sql);
    }

    /**
     * Parameters 1 to 5 follow the column order. Null fields stay unbound after clearBindings and
     * are stored as NULL, so a null tableId on insert lets AUTOINCREMENT assign the key.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SubApplicationCategory entity) {
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        String subAppCategoryId = entity.getSubAppCategoryId();
        if (subAppCategoryId != null) {
            stmt.bindString(2, subAppCategoryId);
        }

        String subAppCategoryName = entity.getSubAppCategoryName();
        if (subAppCategoryName != null) {
            stmt.bindString(3, subAppCategoryName);
        }

        // The Integer widens to long for bindLong. readEntity reads it back with getInt, which
        // fits because only int values are ever bound here.
        Integer subAppCategoryIndex = entity.getSubAppCategoryIndex();
        if (subAppCategoryIndex != null) {
            stmt.bindLong(4, subAppCategoryIndex);
        }

        String subAppGroupId = entity.getSubAppGroupId();
        if (subAppGroupId != null) {
            stmt.bindString(5, subAppGroupId);
        }
    }

    /**
     * Null-safe, unlike hasKey, which throws NullPointerException on a null entity.
     */
    @Override
    public Long getKey(SubApplicationCategory entity) {
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SubApplicationCategory entity) {
        return entity.getTableId() != null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Storing the inserted rowId as tableId lets later updates and deletes of this object target
     * its row.
     */
    @Override
    protected final Long updateKeyAfterInsert(SubApplicationCategory entity, long rowId) {
        entity.setTableId(rowId);
        return rowId;
    }



    /**
     * 从查询返回的光标中为一个读取实体属性。
     */

    @Override
    public SubApplicationCategory 
    readEntity(Cursor cursor, int offset) {
        // offset is the cursor position of TABLE_ID. Each NULL column becomes a Java null, so a
        // missing index stays null instead of the 0 that getInt returns.
        SubApplicationCategory entity = new SubApplicationCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // subAppCategoryId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),// subAppCategoryName
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // subAppCategoryIndex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // subAppGroupId
        );

        return entity;
    }

    /**
     * 从查询返回的光标中为一个读取实体属性。
     */

    @Override
    public void readEntity(Cursor cursor, SubApplicationCategory entity, int offset) {
        // Overwrites every field of an existing object, the key included, using the same offsets
        // as the constructor form.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubAppCategoryId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubAppCategoryName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubAppCategoryIndex(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSubAppGroupId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * Same bindings as the DatabaseStatement version, for Android's statement type; both must be
     * kept in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SubApplicationCategory entity) {
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        String subAppCategoryId = entity.getSubAppCategoryId();
        if (subAppCategoryId != null) {
            stmt.bindString(2, subAppCategoryId);
        }

        String subAppCategoryName = entity.getSubAppCategoryName();
        if (subAppCategoryName != null) {
            stmt.bindString(3, subAppCategoryName);
        }

        Integer subAppCategoryIndex = entity.getSubAppCategoryIndex();
        if (subAppCategoryIndex != null) {
            stmt.bindLong(4, subAppCategoryIndex);
        }

        String subAppGroupId = entity.getSubAppGroupId();
        if (subAppGroupId != null) {
            stmt.bindString(5, subAppGroupId);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** 要查询的属性，类型，org.greenrobot  geen DAO配置的列名字 (如果你不使用自己的) 实体支持属性重命名。 */
    public static class Properties {
        /**
         * Ordinals 0 to 4 are the cursor offsets used by readEntity, and the last argument is the
         * SQL column name, here TABLE_ID for the key.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property SubAppCategoryId = new Property(1, String.class, "subAppCategoryId", false, "SUBAPP_CATEGORY_ID");
        public final static Property SubAppCategoryName = new Property(2, String.class, "subAppCategoryName", false, "SUBAPP_CATEGORY_NAME");
        public final static Property SubAppCategoryIndex = new Property(3, Integer.class, "subAppCategoryIndex", false, "SUBAPP_CATEGORY_INDEX");
        public final static Property SubAppGroupId = new Property(4, String.class, "subAppGroupId", false, "SUBAPP_GROUP_ID");
    }

}
