package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.SubApplicationUnreadNumEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "subapplication_unread_num".
*/
public class SubApplicationUnreadNumEntityDao extends AbstractDao<SubApplicationUnreadNumEntity, Long> {

    public static final String TABLENAME = "subapplication_unread_num";

    /**
     * Properties of entity SubApplicationUnreadNumEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property SubAppId = new Property(1, String.class, "subAppId", false, "SUB_APP_ID");
        public final static Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
        public final static Property ChatType = new Property(3, int.class, "chatType", false, "CHAT_TYPE");
        public final static Property UnreadType = new Property(4, int.class, "unreadType", false, "UNREAD_TYPE");
        public final static Property UnreadMessageCount = new Property(5, int.class, "unreadMessageCount", false, "UNREAD_MESSAGE_COUNT");
        public final static Property DisplayType = new Property(6, int.class, "displayType", false, "DISPLAY_TYPE");
        public final static Property UnreadMessage = new Property(7, String.class, "unreadMessage", false, "UNREAD_MESSAGE");
        public final static Property UpdateTime = new Property(8, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Remark = new Property(9, String.class, "remark", false, "REMARK");
    }


    public SubApplicationUnreadNumEntityDao(DaoConfig config) {
        super(config);
    }
    
    public SubApplicationUnreadNumEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"subapplication_unread_num\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"SUB_APP_ID\" TEXT," + // 1: subAppId
                "\"ACCOUNT\" TEXT," + // 2: account
                "\"CHAT_TYPE\" INTEGER NOT NULL ," + // 3: chatType
                "\"UNREAD_TYPE\" INTEGER NOT NULL ," + // 4: unreadType
                "\"UNREAD_MESSAGE_COUNT\" INTEGER NOT NULL ," + // 5: unreadMessageCount
                "\"DISPLAY_TYPE\" INTEGER NOT NULL ," + // 6: displayType
                "\"UNREAD_MESSAGE\" TEXT," + // 7: unreadMessage
                "\"UPDATE_TIME\" TEXT," + // 8: updateTime
                "\"REMARK\" TEXT);"); // 9: remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"subapplication_unread_num\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SubApplicationUnreadNumEntity entity) {
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String subAppId = entity.getSubAppId();
        if (subAppId != null) {
            stmt.bindString(2, subAppId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }
        stmt.bindLong(4, entity.getChatType());
        stmt.bindLong(5, entity.getUnreadType());
        stmt.bindLong(6, entity.getUnreadMessageCount());
        stmt.bindLong(7, entity.getDisplayType());
 
        String unreadMessage = entity.getUnreadMessage();
        if (unreadMessage != null) {
            stmt.bindString(8, unreadMessage);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(9, updateTime);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SubApplicationUnreadNumEntity entity) {
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String subAppId = entity.getSubAppId();
        if (subAppId != null) {
            stmt.bindString(2, subAppId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }
        stmt.bindLong(4, entity.getChatType());
        stmt.bindLong(5, entity.getUnreadType());
        stmt.bindLong(6, entity.getUnreadMessageCount());
        stmt.bindLong(7, entity.getDisplayType());
 
        String unreadMessage = entity.getUnreadMessage();
        if (unreadMessage != null) {
            stmt.bindString(8, unreadMessage);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(9, updateTime);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(10, remark);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SubApplicationUnreadNumEntity readEntity(Cursor cursor, int offset) {
        SubApplicationUnreadNumEntity entity = new SubApplicationUnreadNumEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // subAppId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // account
            cursor.getInt(offset + 3), // chatType
            cursor.getInt(offset + 4), // unreadType
            cursor.getInt(offset + 5), // unreadMessageCount
            cursor.getInt(offset + 6), // displayType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // unreadMessage
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // updateTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // remark
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SubApplicationUnreadNumEntity entity, int offset) {
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSubAppId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChatType(cursor.getInt(offset + 3));
        entity.setUnreadType(cursor.getInt(offset + 4));
        entity.setUnreadMessageCount(cursor.getInt(offset + 5));
        entity.setDisplayType(cursor.getInt(offset + 6));
        entity.setUnreadMessage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdateTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRemark(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SubApplicationUnreadNumEntity entity, long rowId) {
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SubApplicationUnreadNumEntity entity) {
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SubApplicationUnreadNumEntity entity) {
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
