/*
 * Maps DepartmentsEntity objects to rows of the "departments" SQLite table, with the overrides
 * here driven by greenDAO's AbstractDao. Static methods create or drop the table. The bindValues
 * overloads copy an entity's fields into statement parameters, and the readEntity overloads copy a
 * cursor row back into a new or existing entity. Each column keeps one position across Properties
 * (ordinal), the CREATE TABLE text, the bind index (ordinal + 1) and the cursor offset (offset +
 * ordinal). Editing one of these without the others shifts every later column.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.DepartmentsEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "departments".
 */
public class DepartmentsEntityDao extends AbstractDao<DepartmentsEntity, Long> {

    /**
     * Used as the table name in the hand-built SQL below only by its literal copy, so a rename
     * must touch both.
     */
    public static final String TABLENAME = "departments";

    /**
     * Properties of entity DepartmentsEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the single primary-key property, mapped to the TABLE_ID column; the other
         * properties are plain columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "TABLE_ID");
        public final static Property ACCOUNT_JID = new Property(1, String.class, "ACCOUNT_JID", false, "ACCOUNT_JID");
        public final static Property CompanyId = new Property(2, String.class, "companyId", false, "COMPANY_ID");
        public final static Property ORG_ID = new Property(3, String.class, "ORG_ID", false, "ORG_ID");
        public final static Property ORG_NAME = new Property(4, String.class, "ORG_NAME", false, "ORG_NAME");
        public final static Property JU_NAME = new Property(5, String.class, "JU_NAME", false, "JU_NAME");
        public final static Property HAS_CHILD = new Property(6, String.class, "HAS_CHILD", false, "HAS_CHILD");
        public final static Property IS_DEFAULT = new Property(7, String.class, "IS_DEFAULT", false, "IS_DEFAULT");
        /**
         * Primitive int, so the ORDER_NUM column is declared NOT NULL and always bound; a missing
         * value is 0, never null.
         */
        public final static Property Order_num = new Property(8, int.class, "order_num", false, "ORDER_NUM");
    }

    public DepartmentsEntityDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public DepartmentsEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        // Passes the DaoSession through to AbstractDao along with the config.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Passing true yields "CREATE TABLE IF NOT EXISTS "departments" (...)", which succeeds
        // even if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"departments\" (" +
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ACCOUNT_JID\" TEXT," + // 1: ACCOUNT_JID
                "\"COMPANY_ID\" TEXT," + // 2: companyId
                "\"ORG_ID\" TEXT," + // 3: ORG_ID
                "\"ORG_NAME\" TEXT," + // 4: ORG_NAME
                "\"JU_NAME\" TEXT," + // 5: JU_NAME
                "\"HAS_CHILD\" TEXT," + // 6: HAS_CHILD
                "\"IS_DEFAULT\" TEXT," + // 7: IS_DEFAULT
                "\"ORDER_NUM\" INTEGER NOT NULL );"); // 8: order_num
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true the statement becomes "DROP TABLE IF EXISTS "departments"" and does
        // not fail on a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"departments\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, DepartmentsEntity entity) {
        // Bindings are cleared first because skipped null fields must end up as SQL NULL, not the
        // value from a previous use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving TABLE_ID unbound for a null id lets AUTOINCREMENT pick the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ACCOUNT_JID = entity.getACCOUNT_JID();
        if (ACCOUNT_JID != null) {
            stmt.bindString(2, ACCOUNT_JID);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(3, companyId);
        }
 
        String ORG_ID = entity.getORG_ID();
        if (ORG_ID != null) {
            stmt.bindString(4, ORG_ID);
        }
 
        String ORG_NAME = entity.getORG_NAME();
        if (ORG_NAME != null) {
            stmt.bindString(5, ORG_NAME);
        }
 
        String JU_NAME = entity.getJU_NAME();
        if (JU_NAME != null) {
            stmt.bindString(6, JU_NAME);
        }
 
        String HAS_CHILD = entity.getHAS_CHILD();
        if (HAS_CHILD != null) {
            stmt.bindString(7, HAS_CHILD);
        }
 
        String IS_DEFAULT = entity.getIS_DEFAULT();
        if (IS_DEFAULT != null) {
            stmt.bindString(8, IS_DEFAULT);
        }
        // The int widens to a long for bindLong; with no null check this always fills parameter 9.
        stmt.bindLong(9, entity.getOrder_num());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DepartmentsEntity entity) {
        // Mirrors the DatabaseStatement overload for SQLiteStatement; both must bind the same
        // indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ACCOUNT_JID = entity.getACCOUNT_JID();
        if (ACCOUNT_JID != null) {
            stmt.bindString(2, ACCOUNT_JID);
        }
 
        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(3, companyId);
        }
 
        String ORG_ID = entity.getORG_ID();
        if (ORG_ID != null) {
            stmt.bindString(4, ORG_ID);
        }
 
        String ORG_NAME = entity.getORG_NAME();
        if (ORG_NAME != null) {
            stmt.bindString(5, ORG_NAME);
        }
 
        String JU_NAME = entity.getJU_NAME();
        if (JU_NAME != null) {
            stmt.bindString(6, JU_NAME);
        }
 
        String HAS_CHILD = entity.getHAS_CHILD();
        if (HAS_CHILD != null) {
            stmt.bindString(7, HAS_CHILD);
        }
 
        String IS_DEFAULT = entity.getIS_DEFAULT();
        if (IS_DEFAULT != null) {
            stmt.bindString(8, IS_DEFAULT);
        }
        stmt.bindLong(9, entity.getOrder_num());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads TABLE_ID at offset + 0, returning null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DepartmentsEntity readEntity(Cursor cursor, int offset) {
        // offset marks where this entity's nine columns begin in the cursor row; ORDER_NUM has no
        // null check and uses getInt, so a NULL there would read as 0.
        DepartmentsEntity entity = new DepartmentsEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ACCOUNT_JID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // companyId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ORG_ID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ORG_NAME
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // JU_NAME
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // HAS_CHILD
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // IS_DEFAULT
            cursor.getInt(offset + 8) // order_num
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DepartmentsEntity entity, int offset) {
        // Overwrites every field of the given instance from columns offset to offset + 8, in the
        // same order as the constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setACCOUNT_JID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompanyId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setORG_ID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setORG_NAME(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJU_NAME(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHAS_CHILD(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIS_DEFAULT(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOrder_num(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DepartmentsEntity entity, long rowId) {
        // After an insert the new row id becomes the entity's id and is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DepartmentsEntity entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DepartmentsEntity entity) {
        // Dereferences entity directly, so unlike getKey a null argument throws
        // NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that this entity's instances are mutable.
        return true;
    }

}
