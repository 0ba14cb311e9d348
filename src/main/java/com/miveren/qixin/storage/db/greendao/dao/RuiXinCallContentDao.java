/*
 * Maps RuiXinCallContent objects to rows of the message_call_content SQLite table through
 * greenDAO. The entity holds its media type as a RuiXinEnum.MediaType value, while the table
 * stores an INTEGER. A single MediaTypeConvert instance translates between them when binding and
 * when reading. Column positions follow the Properties ordinals, and the DAO hands its DaoSession
 * to each entity in attachEntity.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.MediaTypeConvert;
import com.miveren.qixin.storage.db.entity.RuiXinCallContent;
import com.miveren.qixin.utils.global.RuiXinEnum;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "message_call_content".
*/
public class RuiXinCallContentDao extends AbstractDao<RuiXinCallContent, Long> {

    /**
     * The CREATE and DROP statements repeat this name as a literal.
     */
    public static final String TABLENAME = "message_call_content";

    /**
     * Properties of entity RuiXinCallContent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property VoipSessionId = new Property(2, String.class, "voipSessionId", false, "VOIP_SESSION_ID");
        /**
         * Declared as Integer because this describes the stored column; queries on it compare
         * against the converted integer, not the enum.
         */
        public final static Property MediaType = new Property(3, Integer.class, "mediaType", false, "MEDIA_TYPE");
        public final static Property Text = new Property(4, String.class, "text", false, "TEXT");
    }

    /**
     * The one converter used in both directions by both bindValues overloads and both readEntity
     * overloads.
     */
    private final MediaTypeConvert mediaTypeConverter = new MediaTypeConvert();

    /**
     * Assigned only by the two-argument constructor. The one-argument constructor leaves it null,
     * and attachEntity passes it on as it is.
     */
    private DaoSession daoSession;


    public RuiXinCallContentDao(DaoConfig config) {
        super(config);
    }
    
    public RuiXinCallContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals, because binding and reading address
        // columns by position.
        db.execSQL("CREATE TABLE " + constraint + "\"message_call_content\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"MESSAGE_ID\" TEXT," + // 1: messageId
                "\"VOIP_SESSION_ID\" TEXT," + // 2: voipSessionId
                "\"MEDIA_TYPE\" INTEGER," + // 3: mediaType
                "\"TEXT\" TEXT);"); // 4: text
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"message_call_content\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RuiXinCallContent entity) {
        // Clearing the reused statement keeps an unbound position below from carrying over the
        // previous row's value.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        // A null key stays unbound, so AUTOINCREMENT assigns the row id.
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
 
        String voipSessionId = entity.getVoipSessionId();
        if (voipSessionId != null) {
            stmt.bindString(3, voipSessionId);
        }
 
        RuiXinEnum.MediaType mediaType = entity.getMediaType();
        // A null enum leaves MEDIA_TYPE NULL; otherwise the converter's database value is bound at
        // index 4.
        if (mediaType != null) {
            stmt.bindLong(4, mediaTypeConverter.convertToDatabaseValue(mediaType));
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(5, text);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement, including the enum
     * conversion.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RuiXinCallContent entity) {
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }
 
        String voipSessionId = entity.getVoipSessionId();
        if (voipSessionId != null) {
            stmt.bindString(3, voipSessionId);
        }
 
        RuiXinEnum.MediaType mediaType = entity.getMediaType();
        if (mediaType != null) {
            stmt.bindLong(4, mediaTypeConverter.convertToDatabaseValue(mediaType));
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(5, text);
        }
    }

    @Override
    protected final void attachEntity(RuiXinCallContent entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the entity's starting offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RuiXinCallContent readEntity(Cursor cursor, int offset) {
        // The converter is called only when MEDIA_TYPE is non-NULL, so a NULL column yields a null
        // mediaType and never reaches the converter.
        RuiXinCallContent entity = new RuiXinCallContent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // voipSessionId
            cursor.isNull(offset + 3) ? null : mediaTypeConverter.convertToEntityProperty(cursor.getInt(offset + 3)), // mediaType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // text
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RuiXinCallContent entity, int offset) {
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVoipSessionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Same null guard as the constructor path: a NULL MEDIA_TYPE sets the field to null
        // without calling the converter.
        entity.setMediaType(cursor.isNull(offset + 3) ? null : mediaTypeConverter.convertToEntityProperty(cursor.getInt(offset + 3)));
        entity.setText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RuiXinCallContent entity, long rowId) {
        // Writes the assigned row id, for example 3, into tableId, so the object can later be
        // updated or deleted.
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RuiXinCallContent entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RuiXinCallContent entity) {
        // Dereferences entity directly, so callers must pass a non-null entity.
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type, keyed by TABLE_ID.
        return true;
    }
    
}
