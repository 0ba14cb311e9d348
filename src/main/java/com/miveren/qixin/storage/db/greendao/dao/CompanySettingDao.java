/*
 * Translates CompanySetting objects to and from rows of the company_setting table on top of
 * greenDAO's AbstractDao. Each Properties ordinal also serves as the cursor column offset and,
 * plus one, the statement bind index. So createTable, the two bindValues overloads and both
 * readEntity methods list the six columns in one shared order. show_type is the only primitive
 * column; it is declared NOT NULL and always bound. The TABLE_ID key is left to AUTOINCREMENT when
 * null and copied back into the entity after insert.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.CompanySetting;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "company_setting".
*/
public class CompanySettingDao extends AbstractDao<CompanySetting, Long> {

    public static final String TABLENAME = "company_setting";

    /**
     * Properties of entity CompanySetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Key property: ordinal 0, primary-key flag true, column TABLE_ID.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Company_id = new Property(1, String.class, "company_id", false, "COMPANY_ID");
        public final static Property Company_name = new Property(2, String.class, "company_name", false, "COMPANY_NAME");
        /**
         * Ordinal 3, so show_type sits at cursor offset+3 and bind index 4.
         */
        public final static Property Show_type = new Property(3, int.class, "show_type", false, "SHOW_TYPE");
        public final static Property Pics = new Property(4, String.class, "pics", false, "PICS");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
    }


    public CompanySettingDao(DaoConfig config) {
        super(config);
    }
    
    public CompanySettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, the plain CREATE TABLE fails if company_setting already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"company_setting\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"COMPANY_ID\" TEXT," + // 1: company_id
                "\"COMPANY_NAME\" TEXT," + // 2: company_name
                "\"SHOW_TYPE\" INTEGER NOT NULL ," + // 3: show_type
                "\"PICS\" TEXT," + // 4: pics
                "\"USER_ID\" TEXT);"); // 5: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping an absent table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"company_setting\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CompanySetting entity) {
        // Resets all parameters to NULL, so the null fields skipped below insert as NULL instead
        // of a stale value.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String company_id = entity.getCompany_id();
        if (company_id != null) {
            stmt.bindString(2, company_id);
        }
 
        String company_name = entity.getCompany_name();
        if (company_name != null) {
            stmt.bindString(3, company_name);
        }
        // An int, bound directly with no null check, matching the NOT NULL column.
        stmt.bindLong(4, entity.getShow_type());
 
        String pics = entity.getPics();
        if (pics != null) {
            stmt.bindString(5, pics);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CompanySetting entity) {
        // Mirrors the DatabaseStatement version for Android's SQLiteStatement; any column change
        // must be made in both.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String company_id = entity.getCompany_id();
        if (company_id != null) {
            stmt.bindString(2, company_id);
        }
 
        String company_name = entity.getCompany_name();
        if (company_name != null) {
            stmt.bindString(3, company_name);
        }
        stmt.bindLong(4, entity.getShow_type());
 
        String pics = entity.getPics();
        if (pics != null) {
            stmt.bindString(5, pics);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this table's columns, at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CompanySetting readEntity(Cursor cursor, int offset) {
        // Builds a new entity. show_type is read with getInt and no isNull check because its
        // column is NOT NULL.
        CompanySetting entity = new CompanySetting( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // company_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // company_name
            cursor.getInt(offset + 3), // show_type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pics
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // userId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CompanySetting entity, int offset) {
        // Same mapping as above, but it writes into the given entity instead of creating one.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCompany_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompany_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShow_type(cursor.getInt(offset + 3));
        entity.setPics(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CompanySetting entity, long rowId) {
        // The new row id becomes the entity's tableId and the returned key.
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CompanySetting entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CompanySetting entity) {
        // Reports whether a key is already present, that is, whether tableId is non-null.
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True: CompanySetting is mutable, so keys and column values can be written into existing
        // objects.
        return true;
    }
    
}
