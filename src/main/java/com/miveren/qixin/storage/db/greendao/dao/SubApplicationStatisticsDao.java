package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.SubApplicationStatistics;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "subapp_statistics".
*/
public class SubApplicationStatisticsDao extends AbstractDao<SubApplicationStatistics, Long> {

    public static final String TABLENAME = "subapp_statistics";

    /**
     * Properties of entity SubApplicationStatistics.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property SubAppId = new Property(2, String.class, "subAppId", false, "SUB_APP_ID");
        public final static Property ClickNum = new Property(3, Integer.class, "clickNum", false, "CLICK_NUM");
        public final static Property ClickTime = new Property(4, Long.class, "clickTime", false, "CLICK_TIME");
    }


    public SubApplicationStatisticsDao(DaoConfig config) {
        super(config);
    }
    
    public SubApplicationStatisticsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"subapp_statistics\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"SUB_APP_ID\" TEXT," + // 2: subAppId
                "\"CLICK_NUM\" INTEGER," + // 3: clickNum
                "\"CLICK_TIME\" INTEGER);"); // 4: clickTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"subapp_statistics\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SubApplicationStatistics entity) {
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String subAppId = entity.getSubAppId();
        if (subAppId != null) {
            stmt.bindString(3, subAppId);
        }
 
        Integer clickNum = entity.getClickNum();
        if (clickNum != null) {
            stmt.bindLong(4, clickNum);
        }
 
        Long clickTime = entity.getClickTime();
        if (clickTime != null) {
            stmt.bindLong(5, clickTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SubApplicationStatistics entity) {
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String subAppId = entity.getSubAppId();
        if (subAppId != null) {
            stmt.bindString(3, subAppId);
        }
 
        Integer clickNum = entity.getClickNum();
        if (clickNum != null) {
            stmt.bindLong(4, clickNum);
        }
 
        Long clickTime = entity.getClickTime();
        if (clickTime != null) {
            stmt.bindLong(5, clickTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SubApplicationStatistics readEntity(Cursor cursor, int offset) {
        SubApplicationStatistics entity = new SubApplicationStatistics( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subAppId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // clickNum
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // clickTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SubApplicationStatistics entity, int offset) {
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubAppId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClickNum(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setClickTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SubApplicationStatistics entity, long rowId) {
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SubApplicationStatistics entity) {
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SubApplicationStatistics entity) {
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
