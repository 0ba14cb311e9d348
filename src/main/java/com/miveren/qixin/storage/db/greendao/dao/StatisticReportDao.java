package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.StatisticReport;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "statistic_report".
*/
public class StatisticReportDao extends AbstractDao<StatisticReport, Long> {

    public static final String TABLENAME = "statistic_report";

    /**
     * Properties of entity StatisticReport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
        public final static Property Action = new Property(3, String.class, "action", false, "ACTION");
        public final static Property Version = new Property(4, String.class, "version", false, "VERSION");
        public final static Property Device_sn = new Property(5, String.class, "device_sn", false, "DEVICE_SN");
        public final static Property Json_string = new Property(6, String.class, "json_string", false, "JSON_STRING");
    }


    public StatisticReportDao(DaoConfig config) {
        super(config);
    }
    
    public StatisticReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"statistic_report\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"USER_ID\" TEXT," + // 1: userId
                "\"DATE\" INTEGER," + // 2: date
                "\"ACTION\" TEXT," + // 3: action
                "\"VERSION\" TEXT," + // 4: version
                "\"DEVICE_SN\" TEXT," + // 5: device_sn
                "\"JSON_STRING\" TEXT);"); // 6: json_string
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"statistic_report\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StatisticReport entity) {
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(3, date.getTime());
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(4, action);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(5, version);
        }
 
        String device_sn = entity.getDevice_sn();
        if (device_sn != null) {
            stmt.bindString(6, device_sn);
        }
 
        String json_string = entity.getJson_string();
        if (json_string != null) {
            stmt.bindString(7, json_string);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StatisticReport entity) {
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(3, date.getTime());
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(4, action);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(5, version);
        }
 
        String device_sn = entity.getDevice_sn();
        if (device_sn != null) {
            stmt.bindString(6, device_sn);
        }
 
        String json_string = entity.getJson_string();
        if (json_string != null) {
            stmt.bindString(7, json_string);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StatisticReport readEntity(Cursor cursor, int offset) {
        StatisticReport entity = new StatisticReport( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // date
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // action
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // version
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // device_sn
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // json_string
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StatisticReport entity, int offset) {
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setAction(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDevice_sn(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setJson_string(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(StatisticReport entity, long rowId) {
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StatisticReport entity) {
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StatisticReport entity) {
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
