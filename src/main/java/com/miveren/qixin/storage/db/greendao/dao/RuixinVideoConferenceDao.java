/*
 * Maps RuixinVideoConference objects to rows of the SQLite table video_conference through
 * greenDAO's AbstractDao, which calls these overrides when it inserts, updates, loads or refreshes
 * rows. One column sequence is shared by the Properties ordinals, the column order in createTable,
 * the 1-based bind indices and the cursor offsets: tableId, meetingRoomName, meetingRoomNumber,
 * createTime. Writing flows from entity getters through bindValues into a statement, and reading
 * flows from a cursor through readEntity. After an insert, updateKeyAfterInsert writes the
 * generated row id back into the entity.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.RuixinVideoConference;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "video_conference".
 */
public class RuixinVideoConferenceDao extends AbstractDao<RuixinVideoConference, Long> {

    public static final String TABLENAME = "video_conference";

    /**
     * Properties of entity RuixinVideoConference.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal must equal the column's position in createTable, because binding uses
         * ordinal + 1 and reading uses offset + ordinal.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property MeetingRoomName = new Property(1, String.class, "meetingRoomName", false, "MEETING_ROOM_NAME");
        public final static Property MeetingRoomNumber = new Property(2, String.class, "meetingRoomNumber", false, "MEETING_ROOM_NUMBER");
        public final static Property CreateTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
    }


    public RuixinVideoConferenceDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public RuixinVideoConferenceDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the table may already exist without error; with false, or in
        // dropTable with ifExists false, execSQL fails when the table's state doesn't match.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"video_conference\" (" +
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"MEETING_ROOM_NAME\" TEXT," + // 1: meetingRoomName
                "\"MEETING_ROOM_NUMBER\" TEXT," + // 2: meetingRoomNumber
                "\"CREATE_TIME\" INTEGER);"); // 3: createTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"video_conference\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RuixinVideoConference entity) {
        // Bindings on a statement persist until cleared, so without this reset a null field
        // skipped below would keep the previous entity's value instead of binding SQL NULL.
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            // A null tableId leaves parameter 1 as NULL, so SQLite's AUTOINCREMENT assigns the
            // key; e.g. a new entity with only a name binds NULL, the name, NULL, NULL.
            stmt.bindLong(1, tableId);
        }
 
        String meetingRoomName = entity.getMeetingRoomName();
        if (meetingRoomName != null) {
            stmt.bindString(2, meetingRoomName);
        }
 
        String meetingRoomNumber = entity.getMeetingRoomNumber();
        if (meetingRoomNumber != null) {
            stmt.bindString(3, meetingRoomNumber);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RuixinVideoConference entity) {
        // Same binding as the DatabaseStatement overload but for a raw Android SQLiteStatement; a
        // column change must be made in both so both paths write identical rows.
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String meetingRoomName = entity.getMeetingRoomName();
        if (meetingRoomName != null) {
            stmt.bindString(2, meetingRoomName);
        }
 
        String meetingRoomNumber = entity.getMeetingRoomNumber();
        if (meetingRoomNumber != null) {
            stmt.bindString(3, meetingRoomNumber);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(RuixinVideoConference entity) {
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RuixinVideoConference entity) {
        // Unlike getKey this dereferences the entity, so a null argument throws
        // NullPointerException; false means no row id has been assigned yet.
        return entity.getTableId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public RuixinVideoConference readEntity(Cursor cursor, int offset) {
        // isNull is checked before each read so SQL NULL becomes Java null; with offset 0, a row
        // (3, "A", NULL, NULL) yields tableId 3 and null number and createTime.
        RuixinVideoConference entity = new RuixinVideoConference(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // meetingRoomName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // meetingRoomNumber
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // createTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RuixinVideoConference entity, int offset) {
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMeetingRoomName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMeetingRoomNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RuixinVideoConference entity, long rowId) {
        // The row id of a table with an INTEGER PRIMARY KEY is that key, so rowId 12 sets tableId
        // 12 and is returned as the entity's key.
        entity.setTableId(rowId);
        return rowId;
    }
    
}
