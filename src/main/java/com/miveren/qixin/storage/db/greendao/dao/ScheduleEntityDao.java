package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.ScheduleEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "schedule".
 */
public class ScheduleEntityDao extends AbstractDao<ScheduleEntity, Long> {

    /**
     * createTable and dropTable write "schedule" as their own literal instead of using this
     * constant, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "schedule";

    /**
     * Properties of entity ScheduleEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is stored in a column named _id rather than an upper-cased field name, so raw
         * SQL and query conditions on the key must use "_id".
         */
        public final static Property CalendarID = new Property(0, Long.class, "calendarID", true, "_id");
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property FirstAlertTime = new Property(2, Long.class, "firstAlertTime", false, "FIRST_ALERT_TIME");
        public final static Property ContentID = new Property(3, Integer.class, "contentID", false, "CONTENT_ID");
        /**
         * createTime is a String stored as TEXT, unlike the INTEGER time columns at ordinals 2 and
         * 15, so SQL ordering or comparison on CREATE_TIME is textual.
         */
        public final static Property CreateTime = new Property(4, String.class, "createTime", false, "CREATE_TIME");
        public final static Property NotificationArray = new Property(5, String.class, "notificationArray", false, "NOTIFICATION_ARRAY");
        public final static Property TaskTimeRange = new Property(6, String.class, "taskTimeRange", false, "TASK_TIME_RANGE");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Source = new Property(8, String.class, "source", false, "SOURCE");
        public final static Property PubsubName = new Property(9, String.class, "pubsubName", false, "PUBSUB_NAME");
        public final static Property ShareSummary = new Property(10, String.class, "shareSummary", false, "SHARE_SUMMARY");
        public final static Property SharePic = new Property(11, String.class, "sharePic", false, "SHARE_PIC");
        public final static Property PubsubAvatar = new Property(12, String.class, "pubsubAvatar", false, "PUBSUB_AVATAR");
        public final static Property MeetingID = new Property(13, String.class, "meetingID", false, "MEETING_ID");
        /**
         * The column is spelled EVENT_IDARRAY, with no underscore between ID and ARRAY; raw SQL
         * must use this exact name.
         */
        public final static Property EventIDArray = new Property(14, String.class, "eventIDArray", false, "EVENT_IDARRAY");
        public final static Property LastAlertTime = new Property(15, Long.class, "lastAlertTime", false, "LAST_ALERT_TIME");
        public final static Property Remark = new Property(16, String.class, "remark", false, "REMARK");
        public final static Property Jid = new Property(17, String.class, "jid", false, "JID");
        public final static Property EnableOuterShare = new Property(18, int.class, "enableOuterShare", false, "ENABLE_OUTER_SHARE");
        public final static Property TodoID = new Property(19, int.class, "todoID", false, "TODO_ID");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity hands null to entities.
     */
    private DaoSession daoSession;


    public ScheduleEntityDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public ScheduleEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"schedule\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: calendarID
                "\"TYPE\" INTEGER," + // 1: type
                "\"FIRST_ALERT_TIME\" INTEGER," + // 2: firstAlertTime
                "\"CONTENT_ID\" INTEGER," + // 3: contentID
                "\"CREATE_TIME\" TEXT," + // 4: createTime
                "\"NOTIFICATION_ARRAY\" TEXT," + // 5: notificationArray
                "\"TASK_TIME_RANGE\" TEXT," + // 6: taskTimeRange
                "\"TITLE\" TEXT," + // 7: title
                "\"SOURCE\" TEXT," + // 8: source
                "\"PUBSUB_NAME\" TEXT," + // 9: pubsubName
                "\"SHARE_SUMMARY\" TEXT," + // 10: shareSummary
                "\"SHARE_PIC\" TEXT," + // 11: sharePic
                "\"PUBSUB_AVATAR\" TEXT," + // 12: pubsubAvatar
                "\"MEETING_ID\" TEXT," + // 13: meetingID
                "\"EVENT_IDARRAY\" TEXT," + // 14: eventIDArray
                "\"LAST_ALERT_TIME\" INTEGER," + // 15: lastAlertTime
                "\"REMARK\" TEXT," + // 16: remark
                "\"JID\" TEXT," + // 17: jid
                "\"ENABLE_OUTER_SHARE\" INTEGER NOT NULL ," + // 18: enableOuterShare
                "\"TODO_ID\" INTEGER NOT NULL );"); // 19: todoID
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"schedule\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ScheduleEntity entity) {
        // Bindings persist on a statement until cleared, so this reset keeps a null field skipped
        // below from carrying over the previous entity's value.
        stmt.clearBindings();

        // A null calendarID leaves parameter 1 as NULL, so the insert receives a generated key
        // that updateKeyAfterInsert later copies back.
        Long calendarID = entity.getCalendarID();
        if (calendarID != null) {
            stmt.bindLong(1, calendarID);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // Integer fields are widened into bindLong; e.g. type 3 is stored as INTEGER 3 and
            // read back later with getInt.
            stmt.bindLong(2, type);
        }
 
        Long firstAlertTime = entity.getFirstAlertTime();
        if (firstAlertTime != null) {
            stmt.bindLong(3, firstAlertTime);
        }
 
        Integer contentID = entity.getContentID();
        if (contentID != null) {
            stmt.bindLong(4, contentID);
        }
 
        // Bound with bindString to match the TEXT column, even though the related alert times are
        // bound as longs.
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }
 
        String notificationArray = entity.getNotificationArray();
        if (notificationArray != null) {
            stmt.bindString(6, notificationArray);
        }
 
        String taskTimeRange = entity.getTaskTimeRange();
        if (taskTimeRange != null) {
            stmt.bindString(7, taskTimeRange);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(9, source);
        }
 
        String pubsubName = entity.getPubsubName();
        if (pubsubName != null) {
            stmt.bindString(10, pubsubName);
        }
 
        String shareSummary = entity.getShareSummary();
        if (shareSummary != null) {
            stmt.bindString(11, shareSummary);
        }
 
        String sharePic = entity.getSharePic();
        if (sharePic != null) {
            stmt.bindString(12, sharePic);
        }
 
        String pubsubAvatar = entity.getPubsubAvatar();
        if (pubsubAvatar != null) {
            stmt.bindString(13, pubsubAvatar);
        }
 
        String meetingID = entity.getMeetingID();
        if (meetingID != null) {
            stmt.bindString(14, meetingID);
        }
 
        String eventIDArray = entity.getEventIDArray();
        if (eventIDArray != null) {
            stmt.bindString(15, eventIDArray);
        }
 
        Long lastAlertTime = entity.getLastAlertTime();
        if (lastAlertTime != null) {
            stmt.bindLong(16, lastAlertTime);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(17, remark);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(18, jid);
        }
        // No null check here, so these two columns receive a value on every insert or update.
        stmt.bindLong(19, entity.getEnableOuterShare());
        stmt.bindLong(20, entity.getTodoID());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ScheduleEntity entity) {
        // Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement; both must bind
        // the same values at the same indices.
        stmt.clearBindings();

        Long calendarID = entity.getCalendarID();
        if (calendarID != null) {
            stmt.bindLong(1, calendarID);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }
 
        Long firstAlertTime = entity.getFirstAlertTime();
        if (firstAlertTime != null) {
            stmt.bindLong(3, firstAlertTime);
        }
 
        Integer contentID = entity.getContentID();
        if (contentID != null) {
            stmt.bindLong(4, contentID);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(5, createTime);
        }
 
        String notificationArray = entity.getNotificationArray();
        if (notificationArray != null) {
            stmt.bindString(6, notificationArray);
        }
 
        String taskTimeRange = entity.getTaskTimeRange();
        if (taskTimeRange != null) {
            stmt.bindString(7, taskTimeRange);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(9, source);
        }
 
        String pubsubName = entity.getPubsubName();
        if (pubsubName != null) {
            stmt.bindString(10, pubsubName);
        }
 
        String shareSummary = entity.getShareSummary();
        if (shareSummary != null) {
            stmt.bindString(11, shareSummary);
        }
 
        String sharePic = entity.getSharePic();
        if (sharePic != null) {
            stmt.bindString(12, sharePic);
        }
 
        String pubsubAvatar = entity.getPubsubAvatar();
        if (pubsubAvatar != null) {
            stmt.bindString(13, pubsubAvatar);
        }
 
        String meetingID = entity.getMeetingID();
        if (meetingID != null) {
            stmt.bindString(14, meetingID);
        }
 
        String eventIDArray = entity.getEventIDArray();
        if (eventIDArray != null) {
            stmt.bindString(15, eventIDArray);
        }
 
        Long lastAlertTime = entity.getLastAlertTime();
        if (lastAlertTime != null) {
            stmt.bindLong(16, lastAlertTime);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(17, remark);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(18, jid);
        }
        // Bound unconditionally, as in the other overload, to satisfy the NOT NULL columns.
        stmt.bindLong(19, entity.getEnableOuterShare());
        stmt.bindLong(20, entity.getTodoID());
    }

    @Override
    protected final void attachEntity(ScheduleEntity entity) {
        super.attachEntity(entity);
        // Hands this DAO's stored session to the entity each time greenDAO attaches it, such as
        // after a load or insert.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ScheduleEntity entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getCalendarID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ScheduleEntity entity) {
        // Dereferences the entity, so unlike getKey a null argument throws NullPointerException.
        return entity.getCalendarID() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refill an existing instance through the three-argument
        // readEntity and set its key after insert.
        return true;
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is always the first entity column relative to offset; if the entity's columns
        // start at cursor index 5, it reads index 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** @inheritdoc */
    @Override
    public ScheduleEntity readEntity(Cursor cursor, int offset) {
        ScheduleEntity entity = new ScheduleEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // calendarID
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // firstAlertTime
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // contentID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // createTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // notificationArray
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // taskTimeRange
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // source
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pubsubName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // shareSummary
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sharePic
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // pubsubAvatar
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // meetingID
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // eventIDArray
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // lastAlertTime
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // remark
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // jid
            cursor.getInt(offset + 18), // enableOuterShare
            cursor.getInt(offset + 19) // todoID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ScheduleEntity entity, int offset) {
        // Overwrites every field of an existing instance with the current row, setting fields to
        // null where the column is NULL, in the same order as the constructor arguments.
        entity.setCalendarID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setFirstAlertTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setContentID(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNotificationArray(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTaskTimeRange(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSource(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPubsubName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setShareSummary(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSharePic(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPubsubAvatar(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMeetingID(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEventIDArray(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLastAlertTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setRemark(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setJid(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // The two NOT NULL columns are read directly, as in the constructor path.
        entity.setEnableOuterShare(cursor.getInt(offset + 18));
        entity.setTodoID(cursor.getInt(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ScheduleEntity entity, long rowId) {
        // The row id of an INTEGER PRIMARY KEY table equals its _id, so rowId 40 sets calendarID
        // 40 and is returned as the key.
        entity.setCalendarID(rowId);
        return rowId;
    }
    
}
