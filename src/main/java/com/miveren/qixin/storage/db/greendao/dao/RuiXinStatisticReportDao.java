/*
 * Maps RuiXinStatisticReport objects to rows of the ruixin_statistic_report SQLite table through
 * greenDAO's AbstractDao, keyed by a Long TABLE_ID. Each field's position in Properties is used
 * three ways that must stay aligned: as the column order in createTable, as the bind index plus
 * one in both bindValues overloads, and as the cursor column offset plus position in readKey and
 * both readEntity methods. On insert, a null tableId binds as NULL so SQLite picks the key, and
 * updateKeyAfterInsert writes that key back onto the entity.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.RuiXinStatisticReport;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "ruixin_statistic_report".
*/
public class RuiXinStatisticReportDao extends AbstractDao<RuiXinStatisticReport, Long> {

    /**
     * Must equal the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "ruixin_statistic_report";

    /**
     * Properties of entity RuiXinStatisticReport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are position, Java type, field name, primary-key flag and column name;
         * position 0 is the key, so bindValues binds it at index 1 and readKey reads offset + 0.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Event_type = new Property(2, String.class, "event_type", false, "EVENT_TYPE");
        public final static Property App_version = new Property(3, String.class, "app_version", false, "APP_VERSION");
        public final static Property Device_os_version = new Property(4, String.class, "device_os_version", false, "DEVICE_OS_VERSION");
        public final static Property Other_info = new Property(5, String.class, "other_info", false, "OTHER_INFO");
        /**
         * Position 6 is the last column, so a new field would take position 7, a column appended
         * at the end of createTable, bind index 8 and cursor offset + 7.
         */
        public final static Property Log_timestamp = new Property(6, String.class, "log_timestamp", false, "LOG_TIMESTAMP");
    }


    public RuiXinStatisticReportDao(DaoConfig config) {
        super(config);
    }
    
    public RuiXinStatisticReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, repeating the call on a database that already has the table does
        // nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on TABLE_ID makes SQLite assign a fresh key, never reused in this table,
        // whenever NULL is inserted there.
        db.execSQL("CREATE TABLE " + constraint + "\"ruixin_statistic_report\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"EVENT_TYPE\" TEXT," + // 2: event_type
                "\"APP_VERSION\" TEXT," + // 3: app_version
                "\"DEVICE_OS_VERSION\" TEXT," + // 4: device_os_version
                "\"OTHER_INFO\" TEXT," + // 5: other_info
                "\"LOG_TIMESTAMP\" TEXT);"); // 6: log_timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ruixin_statistic_report\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RuiXinStatisticReport entity) {
        // The statement is reused between entities, so clearing matters: a field that is null now
        // is skipped below and must read as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            // A null tableId stays unbound and inserts as NULL so SQLite assigns the key; a set
            // tableId is written as given.
            stmt.bindLong(1, tableId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String event_type = entity.getEvent_type();
        if (event_type != null) {
            stmt.bindString(3, event_type);
        }
 
        String app_version = entity.getApp_version();
        if (app_version != null) {
            stmt.bindString(4, app_version);
        }
 
        String device_os_version = entity.getDevice_os_version();
        if (device_os_version != null) {
            stmt.bindString(5, device_os_version);
        }
 
        String other_info = entity.getOther_info();
        if (other_info != null) {
            stmt.bindString(6, other_info);
        }
 
        String log_timestamp = entity.getLog_timestamp();
        if (log_timestamp != null) {
            stmt.bindString(7, log_timestamp);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload but on Android's SQLiteStatement; both must
     * change together so rows match whichever path writes them.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RuiXinStatisticReport entity) {
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String event_type = entity.getEvent_type();
        if (event_type != null) {
            stmt.bindString(3, event_type);
        }
 
        String app_version = entity.getApp_version();
        if (app_version != null) {
            stmt.bindString(4, app_version);
        }
 
        String device_os_version = entity.getDevice_os_version();
        if (device_os_version != null) {
            stmt.bindString(5, device_os_version);
        }
 
        String other_info = entity.getOther_info();
        if (other_info != null) {
            stmt.bindString(6, other_info);
        }
 
        String log_timestamp = entity.getLog_timestamp();
        if (log_timestamp != null) {
            stmt.bindString(7, log_timestamp);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RuiXinStatisticReport readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset + 0 to offset + 6, turning SQL NULL into Java
        // null; with offset 3, userId comes from cursor column 4.
        RuiXinStatisticReport entity = new RuiXinStatisticReport( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // event_type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // app_version
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // device_os_version
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // other_info
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // log_timestamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RuiXinStatisticReport entity, int offset) {
        // Overwrites every field of an existing entity, key included, from the same columns as the
        // constructor form.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEvent_type(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setApp_version(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDevice_os_version(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOther_info(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLog_timestamp(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RuiXinStatisticReport entity, long rowId) {
        // Stores the rowid SQLite returned so later updates and deletes on this object find its
        // row; inserting with tableId null and getting rowId 15 sets tableId to 15 and returns 15.
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RuiXinStatisticReport entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RuiXinStatisticReport entity) {
        // Unlike getKey this dereferences the entity, so it must not be null; true once a key is
        // set, by the caller or by updateKeyAfterInsert.
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True because every field can be set after construction, as the in-place readEntity and
        // updateKeyAfterInsert rely on.
        return true;
    }
    
}
