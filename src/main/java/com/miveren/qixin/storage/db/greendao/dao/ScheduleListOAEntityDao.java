/*
 * Maps ScheduleListOAEntity objects to rows of the SQLite table schedule_list_oa and back, as a
 * greenDAO AbstractDao keyed by a Long row id. The Properties table, the CREATE TABLE statement,
 * both bindValues overloads and both readEntity overloads describe the same 34 columns in the same
 * order. Property ordinal n is SQL parameter n + 1 when writing and cursor column offset + n when
 * reading. The base class calls bindValues to write entities, readEntity and readKey to load rows,
 * and updateKeyAfterInsert after an insert so the entity learns its assigned id. Entities this DAO
 * attaches are handed the DaoSession it was built with, through attachEntity.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.ScheduleListOAEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "schedule_list_oa".
*/
public class ScheduleListOAEntityDao extends AbstractDao<ScheduleListOAEntity, Long> {

    /**
     * Spelled the same as the quoted name written directly into createTable and dropTable, so the
     * three must change together or queries and schema would point at different tables.
     */
    public static final String TABLENAME = "schedule_list_oa";

    /**
     * Properties of entity ScheduleListOAEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the ordinal that fixes both the bind index (ordinal + 1)
         * and the cursor column (offset + ordinal). TableId is the only property whose fourth
         * argument is true, marking it as the primary key mapped to "_id". Its Long type lets an
         * entity that has not been inserted yet carry null.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "_id");
        public final static Property Inviter_name = new Property(1, String.class, "inviter_name", false, "INVITER_NAME");
        /**
         * startDate and endDate are declared as primitive int, which is why their columns are
         * INTEGER NOT NULL and why the bind and read code below never tests them for null.
         */
        public final static Property StartDate = new Property(2, int.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(3, int.class, "endDate", false, "END_DATE");
        public final static Property Start_time = new Property(4, String.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(5, String.class, "end_time", false, "END_TIME");
        public final static Property Location = new Property(6, String.class, "location", false, "LOCATION");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Remark = new Property(8, String.class, "remark", false, "REMARK");
        public final static Property User_status = new Property(9, String.class, "user_status", false, "USER_STATUS");
        public final static Property Permission = new Property(10, String.class, "permission", false, "PERMISSION");
        /**
         * all_day is an int rather than a boolean, so whatever integer the entity holds is stored
         * and read back unchanged.
         */
        public final static Property All_day = new Property(11, int.class, "all_day", false, "ALL_DAY");
        public final static Property Status = new Property(12, String.class, "status", false, "STATUS");
        public final static Property ShareUserName = new Property(13, String.class, "shareUserName", false, "SHARE_USER_NAME");
        /**
         * Declared as primitive long, so its column is NOT NULL and every entity writes a value,
         * including 0. It is a separate column from the TableId row key.
         */
        public final static Property Schedule_id = new Property(14, long.class, "schedule_id", false, "SCHEDULE_ID");
        public final static Property Jid = new Property(15, String.class, "jid", false, "JID");
        public final static Property Original_date = new Property(16, String.class, "original_date", false, "ORIGINAL_DATE");
        public final static Property Priority = new Property(17, String.class, "priority", false, "PRIORITY");
        public final static Property Remind_time = new Property(18, String.class, "remind_time", false, "REMIND_TIME");
        public final static Property Cycle = new Property(19, String.class, "cycle", false, "CYCLE");
        public final static Property Date_type = new Property(20, String.class, "date_type", false, "DATE_TYPE");
        public final static Property OverLapCount = new Property(21, int.class, "overLapCount", false, "OVER_LAP_COUNT");
        /**
         * The column name is the SQL keyword ORDER. createTable can declare it only because every
         * column name there is wrapped in double quotes.
         */
        public final static Property Order = new Property(22, int.class, "order", false, "ORDER");
        public final static Property Organiser_name = new Property(23, String.class, "organiser_name", false, "ORGANISER_NAME");
        public final static Property Organiser_id = new Property(24, String.class, "organiser_id", false, "ORGANISER_ID");
        public final static Property Create_user_name = new Property(25, String.class, "create_user_name", false, "CREATE_USER_NAME");
        public final static Property Create_user = new Property(26, String.class, "create_user", false, "CREATE_USER");
        public final static Property Share_user = new Property(27, String.class, "share_user", false, "SHARE_USER");
        public final static Property Type = new Property(28, String.class, "type", false, "TYPE");
        public final static Property App_id = new Property(29, String.class, "app_id", false, "APP_ID");
        /**
         * The column name EVENT_IDARRAY must match the name declared in createTable for queries
         * built from this Property to find the column.
         */
        public final static Property EventIDArray = new Property(30, String.class, "eventIDArray", false, "EVENT_IDARRAY");
        public final static Property Tag_list = new Property(31, String.class, "tag_list", false, "TAG_LIST");
        public final static Property Is_open_detail_app = new Property(32, int.class, "is_open_detail_app", false, "IS_OPEN_DETAIL_APP");
        public final static Property Command = new Property(33, String.class, "command", false, "COMMAND");
    }

    /**
     * Set only by the two-argument constructor and read only by attachEntity, which stores it into
     * each entity this DAO attaches.
     */
    private DaoSession daoSession;


    /**
     * With this constructor daoSession stays null, and attachEntity hands null to each entity it
     * attaches.
     */
    public ScheduleListOAEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the base class and also keeps it here so attachEntity can give it to
     * entities.
     */
    public ScheduleListOAEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must follow the Property ordinals, because bindValues and
        // readEntity address columns by position, not by name. Primitive-typed properties get NOT
        // NULL, while object-typed ones stay nullable. AUTOINCREMENT on _id keeps SQLite from
        // handing out the ids of deleted rows again.
        db.execSQL("CREATE TABLE " + constraint + "\"schedule_list_oa\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"INVITER_NAME\" TEXT," + // 1: inviter_name
                "\"START_DATE\" INTEGER NOT NULL ," + // 2: startDate
                "\"END_DATE\" INTEGER NOT NULL ," + // 3: endDate
                "\"START_TIME\" TEXT," + // 4: start_time
                "\"END_TIME\" TEXT," + // 5: end_time
                "\"LOCATION\" TEXT," + // 6: location
                "\"TITLE\" TEXT," + // 7: title
                "\"REMARK\" TEXT," + // 8: remark
                "\"USER_STATUS\" TEXT," + // 9: user_status
                "\"PERMISSION\" TEXT," + // 10: permission
                "\"ALL_DAY\" INTEGER NOT NULL ," + // 11: all_day
                "\"STATUS\" TEXT," + // 12: status
                "\"SHARE_USER_NAME\" TEXT," + // 13: shareUserName
                "\"SCHEDULE_ID\" INTEGER NOT NULL ," + // 14: schedule_id
                "\"JID\" TEXT," + // 15: jid
                "\"ORIGINAL_DATE\" TEXT," + // 16: original_date
                "\"PRIORITY\" TEXT," + // 17: priority
                "\"REMIND_TIME\" TEXT," + // 18: remind_time
                "\"CYCLE\" TEXT," + // 19: cycle
                "\"DATE_TYPE\" TEXT," + // 20: date_type
                "\"OVER_LAP_COUNT\" INTEGER NOT NULL ," + // 21: overLapCount
                "\"ORDER\" INTEGER NOT NULL ," + // 22: order
                "\"ORGANISER_NAME\" TEXT," + // 23: organiser_name
                "\"ORGANISER_ID\" TEXT," + // 24: organiser_id
                "\"CREATE_USER_NAME\" TEXT," + // 25: create_user_name
                "\"CREATE_USER\" TEXT," + // 26: create_user
                "\"SHARE_USER\" TEXT," + // 27: share_user
                "\"TYPE\" TEXT," + // 28: type
                "\"APP_ID\" TEXT," + // 29: app_id
                "\"EVENT_IDARRAY\" TEXT," + // 30: eventIDArray
                "\"TAG_LIST\" TEXT," + // 31: tag_list
                "\"IS_OPEN_DETAIL_APP\" INTEGER NOT NULL ," + // 32: is_open_detail_app
                "\"COMMAND\" TEXT);"); // 33: command
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error; either way every
        // stored row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"schedule_list_oa\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared statement from entity, binding property ordinal n to parameter n + 1; for
     * example title, ordinal 7, goes to parameter 8. Object-typed fields are bound only when
     * non-null. The int and long fields are always bound with bindLong, which widens an int such
     * as startDate to long.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ScheduleListOAEntity entity) {
        // Clearing first resets every parameter to NULL. A null field that is skipped below is
        // then stored as NULL instead of keeping a value bound for an earlier entity on the same
        // statement.
        stmt.clearBindings();
 
        // A null tableId leaves parameter 1 NULL, which on insert lets SQLite choose the next _id
        // for the INTEGER PRIMARY KEY column; updateKeyAfterInsert then copies that id back.
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String inviter_name = entity.getInviter_name();
        if (inviter_name != null) {
            stmt.bindString(2, inviter_name);
        }
        // Bound unconditionally because these properties are declared int, matching the NOT NULL
        // columns at parameters 3 and 4.
        stmt.bindLong(3, entity.getStartDate());
        stmt.bindLong(4, entity.getEndDate());
 
        String start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindString(5, start_time);
        }
 
        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(6, end_time);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(7, location);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
 
        String user_status = entity.getUser_status();
        if (user_status != null) {
            stmt.bindString(10, user_status);
        }
 
        String permission = entity.getPermission();
        if (permission != null) {
            stmt.bindString(11, permission);
        }
        // all_day has ordinal 11 and so goes to parameter 12. It is always bound, since its column
        // is NOT NULL.
        stmt.bindLong(12, entity.getAll_day());
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(13, status);
        }
 
        String shareUserName = entity.getShareUserName();
        if (shareUserName != null) {
            stmt.bindString(14, shareUserName);
        }
        // schedule_id is a long property, bound at parameter 15 without any narrowing.
        stmt.bindLong(15, entity.getSchedule_id());
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(16, jid);
        }
 
        String original_date = entity.getOriginal_date();
        if (original_date != null) {
            stmt.bindString(17, original_date);
        }
 
        String priority = entity.getPriority();
        if (priority != null) {
            stmt.bindString(18, priority);
        }
 
        String remind_time = entity.getRemind_time();
        if (remind_time != null) {
            stmt.bindString(19, remind_time);
        }
 
        String cycle = entity.getCycle();
        if (cycle != null) {
            stmt.bindString(20, cycle);
        }
 
        String date_type = entity.getDate_type();
        if (date_type != null) {
            stmt.bindString(21, date_type);
        }
        // overLapCount and order, ordinals 21 and 22, land at parameters 22 and 23, both NOT NULL
        // ints.
        stmt.bindLong(22, entity.getOverLapCount());
        stmt.bindLong(23, entity.getOrder());
 
        String organiser_name = entity.getOrganiser_name();
        if (organiser_name != null) {
            stmt.bindString(24, organiser_name);
        }
 
        String organiser_id = entity.getOrganiser_id();
        if (organiser_id != null) {
            stmt.bindString(25, organiser_id);
        }
 
        String create_user_name = entity.getCreate_user_name();
        if (create_user_name != null) {
            stmt.bindString(26, create_user_name);
        }
 
        String create_user = entity.getCreate_user();
        if (create_user != null) {
            stmt.bindString(27, create_user);
        }
 
        String share_user = entity.getShare_user();
        if (share_user != null) {
            stmt.bindString(28, share_user);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(29, type);
        }
 
        String app_id = entity.getApp_id();
        if (app_id != null) {
            stmt.bindString(30, app_id);
        }
 
        String eventIDArray = entity.getEventIDArray();
        if (eventIDArray != null) {
            stmt.bindString(31, eventIDArray);
        }
 
        String tag_list = entity.getTag_list();
        if (tag_list != null) {
            stmt.bindString(32, tag_list);
        }
        // is_open_detail_app is the last primitive column. Its parameter 33 sits between tag_list
        // at 32 and command at 34.
        stmt.bindLong(33, entity.getIs_open_detail_app());
 
        // command, ordinal 33, takes the final parameter, 34, matching the 34 columns createTable
        // declares.
        String command = entity.getCommand();
        if (command != null) {
            stmt.bindString(34, command);
        }
    }

    /**
     * Binds the same values at the same indexes as the DatabaseStatement overload, but onto a raw
     * Android SQLiteStatement. A column that is added, removed or reordered has to be changed in
     * both overloads, or the two paths would write different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ScheduleListOAEntity entity) {
        // As in the other overload, clearing keeps a reused statement from carrying earlier values
        // into parameters that are skipped for null fields.
        stmt.clearBindings();
 
        // Parameter 1 is the _id key; leaving it unbound for a new entity lets SQLite assign it.
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String inviter_name = entity.getInviter_name();
        if (inviter_name != null) {
            stmt.bindString(2, inviter_name);
        }
        stmt.bindLong(3, entity.getStartDate());
        stmt.bindLong(4, entity.getEndDate());
 
        String start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindString(5, start_time);
        }
 
        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(6, end_time);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(7, location);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(9, remark);
        }
 
        String user_status = entity.getUser_status();
        if (user_status != null) {
            stmt.bindString(10, user_status);
        }
 
        String permission = entity.getPermission();
        if (permission != null) {
            stmt.bindString(11, permission);
        }
        stmt.bindLong(12, entity.getAll_day());
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(13, status);
        }
 
        String shareUserName = entity.getShareUserName();
        if (shareUserName != null) {
            stmt.bindString(14, shareUserName);
        }
        // Parameter numbering stays ordinal + 1 throughout, exactly as in the DatabaseStatement
        // overload, so the two can be compared line by line.
        stmt.bindLong(15, entity.getSchedule_id());
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(16, jid);
        }
 
        String original_date = entity.getOriginal_date();
        if (original_date != null) {
            stmt.bindString(17, original_date);
        }
 
        String priority = entity.getPriority();
        if (priority != null) {
            stmt.bindString(18, priority);
        }
 
        String remind_time = entity.getRemind_time();
        if (remind_time != null) {
            stmt.bindString(19, remind_time);
        }
 
        String cycle = entity.getCycle();
        if (cycle != null) {
            stmt.bindString(20, cycle);
        }
 
        String date_type = entity.getDate_type();
        if (date_type != null) {
            stmt.bindString(21, date_type);
        }
        stmt.bindLong(22, entity.getOverLapCount());
        stmt.bindLong(23, entity.getOrder());
 
        String organiser_name = entity.getOrganiser_name();
        if (organiser_name != null) {
            stmt.bindString(24, organiser_name);
        }
 
        String organiser_id = entity.getOrganiser_id();
        if (organiser_id != null) {
            stmt.bindString(25, organiser_id);
        }
 
        String create_user_name = entity.getCreate_user_name();
        if (create_user_name != null) {
            stmt.bindString(26, create_user_name);
        }
 
        String create_user = entity.getCreate_user();
        if (create_user != null) {
            stmt.bindString(27, create_user);
        }
 
        String share_user = entity.getShare_user();
        if (share_user != null) {
            stmt.bindString(28, share_user);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(29, type);
        }
 
        String app_id = entity.getApp_id();
        if (app_id != null) {
            stmt.bindString(30, app_id);
        }
 
        String eventIDArray = entity.getEventIDArray();
        if (eventIDArray != null) {
            stmt.bindString(31, eventIDArray);
        }
 
        String tag_list = entity.getTag_list();
        if (tag_list != null) {
            stmt.bindString(32, tag_list);
        }
        stmt.bindLong(33, entity.getIs_open_detail_app());
 
        String command = entity.getCommand();
        if (command != null) {
            stmt.bindString(34, command);
        }
    }

    /**
     * Runs the base-class attachment first and then gives the entity this DAO's session, which is
     * null when the single-argument constructor built the DAO.
     */
    @Override
    protected final void attachEntity(ScheduleListOAEntity entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Reads only the primary key at column offset + 0. A NULL _id yields null rather than 0, so a
     * missing key is never mistaken for id 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from the row starting at column offset, reading property ordinal n from
     * column offset + n. With offset 5, for example, title (ordinal 7) comes from column 12, so a
     * nonzero offset reads this entity from inside a wider cursor row. The argument order must
     * match the ScheduleListOAEntity constructor's parameter order.
     */
    @Override
    public ScheduleListOAEntity readEntity(Cursor cursor, int offset) {
        // getLong returns a primitive and cannot yield null, so the isNull test is what lets
        // tableId come back as null. Object-typed columns get the same test, while the NOT NULL
        // int and long columns are read directly.
        ScheduleListOAEntity entity = new ScheduleListOAEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // inviter_name
            cursor.getInt(offset + 2), // startDate
            cursor.getInt(offset + 3), // endDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // start_time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // end_time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // location
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // remark
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // user_status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // permission
            cursor.getInt(offset + 11), // all_day
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // status
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // shareUserName
            cursor.getLong(offset + 14), // schedule_id
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // jid
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // original_date
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // priority
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // remind_time
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // cycle
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // date_type
            cursor.getInt(offset + 21), // overLapCount
            cursor.getInt(offset + 22), // order
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // organiser_name
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // organiser_id
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // create_user_name
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // create_user
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // share_user
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // type
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // app_id
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // eventIDArray
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // tag_list
            cursor.getInt(offset + 32), // is_open_detail_app
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33) // command
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row at offset, using the same
     * ordinal-to-column mapping as the constructor-based readEntity. This lets an instance that is
     * already held be refreshed in place instead of being replaced.
     */
    @Override
    public void readEntity(Cursor cursor, ScheduleListOAEntity entity, int offset) {
        // tableId is overwritten as well, so reading a row into an entity that had a different key
        // changes which row that object refers to.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInviter_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartDate(cursor.getInt(offset + 2));
        entity.setEndDate(cursor.getInt(offset + 3));
        entity.setStart_time(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEnd_time(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLocation(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemark(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUser_status(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPermission(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAll_day(cursor.getInt(offset + 11));
        entity.setStatus(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setShareUserName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // schedule_id uses getLong to keep the full long range, while the int-typed columns around
        // it use getInt.
        entity.setSchedule_id(cursor.getLong(offset + 14));
        entity.setJid(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOriginal_date(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPriority(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setRemind_time(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCycle(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDate_type(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setOverLapCount(cursor.getInt(offset + 21));
        entity.setOrder(cursor.getInt(offset + 22));
        entity.setOrganiser_name(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setOrganiser_id(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setCreate_user_name(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setCreate_user(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setShare_user(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setType(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setApp_id(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setEventIDArray(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setTag_list(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setIs_open_detail_app(cursor.getInt(offset + 32));
        entity.setCommand(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
     }
    
    /**
     * Called after an insert with the row id SQLite returned. For a table whose key is an INTEGER
     * PRIMARY KEY, that row id is the _id value, so storing it in tableId lets a later update or
     * delete of the same object find its row.
     */
    @Override
    protected final Long updateKeyAfterInsert(ScheduleListOAEntity entity, long rowId) {
        entity.setTableId(rowId);
        // Returning the id also gives the base class the key under which it attaches the entity.
        return rowId;
    }
    
    /**
     * Tolerates null: a null entity and an entity that has not been inserted both give a null key.
     */
    @Override
    public Long getKey(ScheduleListOAEntity entity) {
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity directly, so callers must pass a non-null entity. An
     * entity whose tableId is still null reports false.
     */
    @Override
    public boolean hasKey(ScheduleListOAEntity entity) {
        return entity.getTableId() != null;
    }

    /**
     * Returning true declares that this DAO may write into entity objects, which it does through
     * updateKeyAfterInsert and the in-place readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
