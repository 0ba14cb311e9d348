/*
 * Maps DefaultDepartmentEntity objects to rows of the "default_departments" SQLite table for
 * greenDAO's AbstractDao, which drives inserts, queries and updates through the overrides here.
 * createTable and dropTable manage the schema. The bindValues overloads write an entity into a
 * prepared statement, and the readEntity overloads rebuild one from a cursor row. Column order is
 * shared by the Properties ordinals, the CREATE TABLE statement, the bind positions (ordinal + 1)
 * and the cursor offsets (offset + ordinal), so a column added or moved in one place must change
 * in all four.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.DefaultDepartmentEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "default_departments".
 */
public class DefaultDepartmentEntityDao extends AbstractDao<DefaultDepartmentEntity, Long> {

    /**
     * Table name used by the CREATE and DROP statements below; changing it here alone leaves those
     * SQL strings pointing at the old table.
     */
    public static final String TABLENAME = "default_departments";

    /**
     * Properties of entity DefaultDepartmentEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, property name, primary-key flag and column
         * name; only Id is the key, and it is stored in the TABLE_ID column rather than one named
         * after the property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "TABLE_ID");
        public final static Property ACCOUNT_JID = new Property(1, String.class, "ACCOUNT_JID", false, "ACCOUNT_JID");
        public final static Property CompanyId = new Property(2, String.class, "companyId", false, "COMPANY_ID");
        public final static Property CompanyName = new Property(3, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property ORG_ID = new Property(4, String.class, "ORG_ID", false, "ORG_ID");
        public final static Property ORG_NAME = new Property(5, String.class, "ORG_NAME", false, "ORG_NAME");
        public final static Property JU_NAME = new Property(6, String.class, "JU_NAME", false, "JU_NAME");
        public final static Property HAS_CHILD = new Property(7, String.class, "HAS_CHILD", false, "HAS_CHILD");
        /**
         * The only primitive column here, so it is never null: false is stored as 0 and true as 1
         * in the NOT NULL MAJOR column.
         */
        public final static Property Major = new Property(8, boolean.class, "major", false, "MAJOR");
        public final static Property ShowType = new Property(9, String.class, "showType", false, "SHOW_TYPE");
    }

    public DefaultDepartmentEntityDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    /**
     * Variant that also passes the DaoSession on to AbstractDao.
     */
    public DefaultDepartmentEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement starts "CREATE TABLE IF NOT EXISTS
        // "default_departments"", so calling it on a database that already has the table does not
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"default_departments\" (" +
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ACCOUNT_JID\" TEXT," + // 1: ACCOUNT_JID
                "\"COMPANY_ID\" TEXT," + // 2: companyId
                "\"COMPANY_NAME\" TEXT," + // 3: companyName
                "\"ORG_ID\" TEXT," + // 4: ORG_ID
                "\"ORG_NAME\" TEXT," + // 5: ORG_NAME
                "\"JU_NAME\" TEXT," + // 6: JU_NAME
                "\"HAS_CHILD\" TEXT," + // 7: HAS_CHILD
                "\"MAJOR\" INTEGER NOT NULL ," + // 8: major
                "\"SHOW_TYPE\" TEXT);"); // 9: showType
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"default_departments\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, DefaultDepartmentEntity entity) {
        // The statement may be reused for another entity, so old values are cleared first; any
        // null field below is then skipped and stays bound as SQL NULL instead of keeping the last
        // row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves TABLE_ID unbound, so on insert AUTOINCREMENT assigns the next row id,
        // which updateKeyAfterInsert copies back.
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
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(4, companyName);
        }
 
        String ORG_ID = entity.getORG_ID();
        if (ORG_ID != null) {
            stmt.bindString(5, ORG_ID);
        }
 
        String ORG_NAME = entity.getORG_NAME();
        if (ORG_NAME != null) {
            stmt.bindString(6, ORG_NAME);
        }
 
        String JU_NAME = entity.getJU_NAME();
        if (JU_NAME != null) {
            stmt.bindString(7, JU_NAME);
        }
 
        String HAS_CHILD = entity.getHAS_CHILD();
        if (HAS_CHILD != null) {
            stmt.bindString(8, HAS_CHILD);
        }
        // A boolean cannot be null and MAJOR is NOT NULL, so it is always bound, as 1 or 0, with
        // no null check.
        stmt.bindLong(9, entity.getMajor() ? 1L: 0L);
 
        String showType = entity.getShowType();
        if (showType != null) {
            stmt.bindString(10, showType);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DefaultDepartmentEntity entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement type;
        // the two must be kept in step.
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
 
        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(4, companyName);
        }
 
        String ORG_ID = entity.getORG_ID();
        if (ORG_ID != null) {
            stmt.bindString(5, ORG_ID);
        }
 
        String ORG_NAME = entity.getORG_NAME();
        if (ORG_NAME != null) {
            stmt.bindString(6, ORG_NAME);
        }
 
        String JU_NAME = entity.getJU_NAME();
        if (JU_NAME != null) {
            stmt.bindString(7, JU_NAME);
        }
 
        String HAS_CHILD = entity.getHAS_CHILD();
        if (HAS_CHILD != null) {
            stmt.bindString(8, HAS_CHILD);
        }
        stmt.bindLong(9, entity.getMajor() ? 1L: 0L);
 
        String showType = entity.getShowType();
        if (showType != null) {
            stmt.bindString(10, showType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Key is the first of this entity's columns; a NULL TABLE_ID gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DefaultDepartmentEntity readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward, so the row can start mid-cursor: with offset 3, id
        // comes from column 3 and showType from column 12. MAJOR skips the null check and reads
        // getShort != 0, so any nonzero value gives true.
        DefaultDepartmentEntity entity = new DefaultDepartmentEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ACCOUNT_JID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // companyId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // companyName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ORG_ID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ORG_NAME
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // JU_NAME
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // HAS_CHILD
            cursor.getShort(offset + 8) != 0, // major
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // showType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DefaultDepartmentEntity entity, int offset) {
        // Fills an existing instance in the same column order as the constructor-based readEntity,
        // overwriting every field, including ones whose column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setACCOUNT_JID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompanyId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompanyName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setORG_ID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setORG_NAME(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setJU_NAME(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHAS_CHILD(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMajor(cursor.getShort(offset + 8) != 0);
        entity.setShowType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DefaultDepartmentEntity entity, long rowId) {
        // Stores the SQLite row id in the entity so that later updates and deletes address the new
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DefaultDepartmentEntity entity) {
        // A null entity gives a null key here rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DefaultDepartmentEntity entity) {
        // Unlike getKey, a null entity makes this throw NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to AbstractDao that instances of this entity can be changed in place.
        return true;
    }

}
