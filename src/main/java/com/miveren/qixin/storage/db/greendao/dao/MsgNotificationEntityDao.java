/*
 * Maps MsgNotificationEntity objects to rows of the msg_notification SQLite table through
 * greenDAO. The ordinals in Properties fix each field's column position. createTable lays the
 * columns out in that order, both bindValues overloads write a field at bind index ordinal plus
 * one, and both readEntity overloads read it at cursor offset plus ordinal. An entity with no key
 * is inserted with TABLE_ID unbound, and updateKeyAfterInsert then copies the new row id back into
 * it.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.MsgNotificationEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "msg_notification".
*/
public class MsgNotificationEntityDao extends AbstractDao<MsgNotificationEntity, Long> {

    /**
     * The CREATE and DROP statements below spell the table name out literally, so changing this
     * constant alone does not rename the table.
     */
    public static final String TABLENAME = "msg_notification";

    /**
     * Properties of entity MsgNotificationEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make tableId the column that readKey, getKey, hasKey
         * and updateKeyAfterInsert work with.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property ConversationId = new Property(2, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property ConversationName = new Property(3, String.class, "conversationName", false, "CONVERSATION_NAME");
        /**
         * NotificationEnabled and Type are primitive int, so their columns are NOT NULL and are
         * always bound and read without a null check.
         */
        public final static Property NotificationEnabled = new Property(4, int.class, "notificationEnabled", false, "NOTIFICATION_ENABLED");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property UpdateTime = new Property(6, String.class, "updateTime", false, "UPDATE_TIME");
    }


    public MsgNotificationEntityDao(DaoConfig config) {
        super(config);
    }
    
    public MsgNotificationEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"msg_notification\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"CONVERSATION_ID\" TEXT," + // 2: conversationId
                "\"CONVERSATION_NAME\" TEXT," + // 3: conversationName
                "\"NOTIFICATION_ENABLED\" INTEGER NOT NULL ," + // 4: notificationEnabled
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"UPDATE_TIME\" TEXT);"); // 6: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not present makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"msg_notification\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MsgNotificationEntity entity) {
        // The statement is reused from row to row. Clearing it first means a null field below
        // becomes NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        // A null key stays unbound and is written as NULL, which lets INTEGER PRIMARY KEY
        // AUTOINCREMENT assign a fresh row id.
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(3, conversationId);
        }
 
        String conversationName = entity.getConversationName();
        if (conversationName != null) {
            stmt.bindString(4, conversationName);
        }
        // Bind indexes are one-based, so ordinal 4 is bound at 5 and ordinal 5 at 6. Both are
        // bound unconditionally because their getters return primitives.
        stmt.bindLong(5, entity.getNotificationEnabled());
        stmt.bindLong(6, entity.getType());
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(7, updateTime);
        }
    }

    /**
     * Writes the same columns as the DatabaseStatement overload, but on a raw Android
     * SQLiteStatement. The two must change together so that both paths write identical rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MsgNotificationEntity entity) {
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(3, conversationId);
        }
 
        String conversationName = entity.getConversationName();
        if (conversationName != null) {
            stmt.bindString(4, conversationName);
        }
        stmt.bindLong(5, entity.getNotificationEnabled());
        stmt.bindLong(6, entity.getType());
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(7, updateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. offset is where this entity's columns start in the cursor, so
        // with offset 3 the key comes from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public MsgNotificationEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity in constructor-argument order. With offset 0, notificationEnabled
        // comes from column 4 and updateTime from column 6, and a NULL text column becomes a null
        // field.
        MsgNotificationEntity entity = new MsgNotificationEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // conversationId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // conversationName
            cursor.getInt(offset + 4), // notificationEnabled
            cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // updateTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MsgNotificationEntity entity, int offset) {
        // Refreshes an existing instance in place, overwriting every field, the key included.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConversationId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setConversationName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNotificationEnabled(cursor.getInt(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(MsgNotificationEntity entity, long rowId) {
        // Receives the row id SQLite assigned on insert, for example 42, and stores it as tableId
        // so that later updates and deletes can find the row.
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MsgNotificationEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MsgNotificationEntity entity) {
        // Unlike getKey, this dereferences entity directly, so callers must pass a non-null
        // entity. A false result means the entity has no row id yet.
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type; they match rows by TABLE_ID.
        return true;
    }
    
}
