/*
 * Maps ScheduleNotify objects to and from rows of the schedule_notify SQLite table through
 * greenDAO's AbstractDao, keyed by the string schedule_id rather than a numeric row id.
 * createTable and dropTable issue the table's SQL. The Properties indexes 0 to 16 follow the
 * column order of that SQL and the cursor offsets used by readKey and both readEntity methods.
 * Each index plus one is the bind position in both bindValues overloads, so all of these must
 * change together. Booleans are stored as 0/1 integers, text columns may hold NULL, and numeric
 * columns are NOT NULL. When a DaoSession is supplied, attachEntity hands it to each entity the
 * base class attaches.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.ScheduleNotify;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class ScheduleNotifyDao extends AbstractDao<ScheduleNotify, String> {

    public static final String TABLENAME = "schedule_notify";

    /**
     * Properties of entity ScheduleNotify.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only property flagged as primary key (true); its String type is why the DAO's key
         * type parameter is String.
         */
        public final static Property Schedule_id = new Property(0, String.class, "schedule_id", true, "SCHEDULE_ID");
        public final static Property Original_date = new Property(1, String.class, "original_date", false, "ORIGINAL_DATE");
        public final static Property Action = new Property(2, String.class, "action", false, "ACTION");
        public final static Property Creator = new Property(3, String.class, "creator", false, "CREATOR");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Subject = new Property(5, String.class, "subject", false, "SUBJECT");
        public final static Property Location = new Property(6, String.class, "location", false, "LOCATION");
        public final static Property Cycle = new Property(7, String.class, "cycle", false, "CYCLE");
        /**
         * Boolean properties such as this one live in INTEGER columns. They are written as 1 or 0
         * by bindValues and read back as true for any nonzero value.
         */
        public final static Property Ispopup_dialog = new Property(8, boolean.class, "ispopup_dialog", false, "ISPOPUP_DIALOG");
        public final static Property StartTime = new Property(9, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(10, long.class, "endTime", false, "END_TIME");
        /**
         * Unlike the boolean flags, IsAll is a plain int and is copied through unchanged, so
         * values other than 0 and 1 survive a round trip.
         */
        public final static Property IsAll = new Property(11, int.class, "isAll", false, "IS_ALL");
        public final static Property IsafterRemind = new Property(12, boolean.class, "isafterRemind", false, "ISAFTER_REMIND");
        public final static Property RemindTimes = new Property(13, long.class, "remindTimes", false, "REMIND_TIMES");
        public final static Property IsRecrive = new Property(14, boolean.class, "isRecrive", false, "IS_RECRIVE");
        public final static Property IsAppremind = new Property(15, boolean.class, "isAppremind", false, "IS_APPREMIND");
        public final static Property AppRemindTime = new Property(16, String.class, "appRemindTime", false, "APP_REMIND_TIME");
    }

    /**
     * Stays null when the single-argument constructor is used, in which case attachEntity passes
     * null to each entity.
     */
    private DaoSession daoSession;


    public ScheduleNotifyDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    /**
     * Keeps its own reference to the session, in addition to the base class's, so attachEntity can
     * hand it to entities.
     */
    public ScheduleNotifyDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "schedule_notify",
        // so repeated creation does not fail. With false the clause is empty.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The primary key is TEXT NOT NULL. bindValues leaves a null schedule_id unbound, so that
        // position stays NULL and the insert fails on this constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"schedule_notify\" (" + //
                "\"SCHEDULE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: schedule_id
                "\"ORIGINAL_DATE\" TEXT," + // 1: original_date
                "\"ACTION\" TEXT," + // 2: action
                "\"CREATOR\" TEXT," + // 3: creator
                "\"TITLE\" TEXT," + // 4: title
                "\"SUBJECT\" TEXT," + // 5: subject
                "\"LOCATION\" TEXT," + // 6: location
                "\"CYCLE\" TEXT," + // 7: cycle
                "\"ISPOPUP_DIALOG\" INTEGER NOT NULL ," + // 8: ispopup_dialog
                "\"START_TIME\" INTEGER NOT NULL ," + // 9: startTime
                "\"END_TIME\" INTEGER NOT NULL ," + // 10: endTime
                "\"IS_ALL\" INTEGER NOT NULL ," + // 11: isAll
                "\"ISAFTER_REMIND\" INTEGER NOT NULL ," + // 12: isafterRemind
                "\"REMIND_TIMES\" INTEGER NOT NULL ," + // 13: remindTimes
                "\"IS_RECRIVE\" INTEGER NOT NULL ," + // 14: isRecrive
                "\"IS_APPREMIND\" INTEGER NOT NULL ," + // 15: isAppremind
                "\"APP_REMIND_TIME\" TEXT);"); // 16: appRemindTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // For example, ifExists true yields DROP TABLE IF EXISTS "schedule_notify". With false,
        // dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"schedule_notify\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ScheduleNotify entity) {
        // Clearing first matters because null string fields are skipped rather than bound. Without
        // it, a reused statement would keep the previous entity's value at that position instead
        // of NULL.
        stmt.clearBindings();
 
        String schedule_id = entity.getSchedule_id();
        if (schedule_id != null) {
            // Bind positions are 1-based, one more than the Properties index: schedule_id is index
            // 0, bound at position 1.
            stmt.bindString(1, schedule_id);
        }
 
        String original_date = entity.getOriginal_date();
        if (original_date != null) {
            stmt.bindString(2, original_date);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(3, action);
        }
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(4, creator);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(6, subject);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(7, location);
        }
 
        String cycle = entity.getCycle();
        if (cycle != null) {
            stmt.bindString(8, cycle);
        }
        // Booleans become 1L for true and 0L for false, matching the NOT NULL INTEGER column.
        stmt.bindLong(9, entity.getIspopup_dialog() ? 1L: 0L);
        stmt.bindLong(10, entity.getStartTime());
        stmt.bindLong(11, entity.getEndTime());
        // The int isAll is widened to long for binding, with no conversion of its value.
        stmt.bindLong(12, entity.getIsAll());
        stmt.bindLong(13, entity.getIsafterRemind() ? 1L: 0L);
        stmt.bindLong(14, entity.getRemindTimes());
        stmt.bindLong(15, entity.getIsRecrive() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsAppremind() ? 1L: 0L);
 
        String appRemindTime = entity.getAppRemindTime();
        if (appRemindTime != null) {
            // The last column, index 16, goes to position 17; the statement therefore carries 17
            // parameters.
            stmt.bindString(17, appRemindTime);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ScheduleNotify entity) {
        // This overload mirrors the DatabaseStatement version but takes a raw Android
        // SQLiteStatement. Both must bind the same values at the same positions, or rows will
        // differ depending on which path the base class uses.
        stmt.clearBindings();
 
        String schedule_id = entity.getSchedule_id();
        if (schedule_id != null) {
            stmt.bindString(1, schedule_id);
        }
 
        String original_date = entity.getOriginal_date();
        if (original_date != null) {
            stmt.bindString(2, original_date);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(3, action);
        }
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(4, creator);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(6, subject);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(7, location);
        }
 
        String cycle = entity.getCycle();
        if (cycle != null) {
            stmt.bindString(8, cycle);
        }
        stmt.bindLong(9, entity.getIspopup_dialog() ? 1L: 0L);
        stmt.bindLong(10, entity.getStartTime());
        stmt.bindLong(11, entity.getEndTime());
        stmt.bindLong(12, entity.getIsAll());
        stmt.bindLong(13, entity.getIsafterRemind() ? 1L: 0L);
        stmt.bindLong(14, entity.getRemindTimes());
        stmt.bindLong(15, entity.getIsRecrive() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsAppremind() ? 1L: 0L);
 
        String appRemindTime = entity.getAppRemindTime();
        if (appRemindTime != null) {
            stmt.bindString(17, appRemindTime);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to run UPDATE statements for this entity by its
        // key.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets the entity's columns start partway into a wider cursor, for example a
        // join. The key is always the first of them, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ScheduleNotify readEntity(Cursor cursor, int offset) {
        // The constructor arguments must follow the entity constructor's parameter order, which
        // here matches column order 0 to 16. A mismatch would silently put values in the wrong
        // fields wherever types agree.
        ScheduleNotify entity = new ScheduleNotify( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // schedule_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // original_date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // action
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // creator
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // subject
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // location
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cycle
            cursor.getShort(offset + 8) != 0, // ispopup_dialog
            cursor.getLong(offset + 9), // startTime
            cursor.getLong(offset + 10), // endTime
            cursor.getInt(offset + 11), // isAll
            cursor.getShort(offset + 12) != 0, // isafterRemind
            cursor.getLong(offset + 13), // remindTimes
            cursor.getShort(offset + 14) != 0, // isRecrive
            cursor.getShort(offset + 15) != 0, // isAppremind
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // appRemindTime
        );
        // Returns a fresh instance; unlike attachEntity, this method does not give it a
        // DaoSession.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ScheduleNotify entity, int offset) {
        // Overwrites every field of an existing instance from the cursor. Fields whose text column
        // is NULL are set to null rather than left as they were.
        entity.setSchedule_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOriginal_date(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAction(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreator(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubject(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocation(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCycle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Reading a short and comparing with 0 means any nonzero stored value, such as 1 or 2,
        // becomes true.
        entity.setIspopup_dialog(cursor.getShort(offset + 8) != 0);
        entity.setStartTime(cursor.getLong(offset + 9));
        entity.setEndTime(cursor.getLong(offset + 10));
        entity.setIsAll(cursor.getInt(offset + 11));
        entity.setIsafterRemind(cursor.getShort(offset + 12) != 0);
        entity.setRemindTimes(cursor.getLong(offset + 13));
        entity.setIsRecrive(cursor.getShort(offset + 14) != 0);
        entity.setIsAppremind(cursor.getShort(offset + 15) != 0);
        entity.setAppRemindTime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(ScheduleNotify entity, long rowId) {
        // The rowId SQLite assigns is ignored, since the key is the application-supplied
        // schedule_id already set on the entity before the insert.
        return entity.getSchedule_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ScheduleNotify entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getSchedule_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ScheduleNotify entity) {
        // No null check here, so a null entity throws NullPointerException. A null schedule_id
        // reports that the entity has no key yet.
        return entity.getSchedule_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(ScheduleNotify entity) {
        super.attachEntity(entity);
        // Runs after the base attach, so the entity receives this DAO's session, which may be
        // null, once the base class has done its own attach step.
        entity.__setDaoSession(daoSession);
    }

}
