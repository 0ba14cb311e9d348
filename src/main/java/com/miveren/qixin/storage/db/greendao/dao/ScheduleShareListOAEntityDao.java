/*
 * Stores ScheduleShareListOAEntity objects in the SQLite table schedule_list_oa_share through
 * greenDAO's AbstractDao, which calls the hooks here to turn entities into rows and rows back into
 * entities. On a write, a bindValues overload copies the 32 entity fields into a prepared
 * statement by 1-based parameter index. On a read, readEntity and readKey take the same fields
 * from a cursor, starting at a given column offset. The key is the nullable Long tableId, held in
 * the autoincrement "_id" column and set by updateKeyAfterInsert once an insert finishes. The
 * column order in createTable, the bind indexes, the cursor offsets and the Properties ordinals
 * all encode one shared layout, so adding, removing or moving a column means changing every one of
 * them together.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.ScheduleShareListOAEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The Long type argument is the key type that getKey, readKey and updateKeyAfterInsert return; it
 * matches the nullable tableId field.
 */
public class ScheduleShareListOAEntityDao extends AbstractDao<ScheduleShareListOAEntity, Long> {

    /**
     * Holds the same name that createTable and dropTable write out as literals, so renaming the
     * table means changing all three.
     */
    public static final String TABLENAME = "schedule_list_oa_share";

    /**
     * The session handed to each entity in attachEntity; it stays null when the one-argument
     * constructor is used.
     */
    private DaoSession daoSession;


    /**
     * Builds the DAO without a session, so daoSession stays null and attachEntity later passes
     * null to every entity it attaches.
     */
    public ScheduleShareListOAEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session to the superclass and also keeps it here, because attachEntity needs it
     * to wire entities back to the session.
     */
    public ScheduleShareListOAEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true this adds "IF NOT EXISTS ", so the statement starts "CREATE TABLE
        // IF NOT EXISTS "schedule_list_oa_share" (" and does nothing if the table is already
        // there; with false, creating an existing table makes SQLite raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column name is double-quoted, which SQLite needs at least for "ORDER", a reserved
        // word. The trailing numbers are the 0-based cursor offsets readEntity uses, and each is
        // one less than the parameter index bindValues uses for that column. The four int/long
        // fields are declared NOT NULL and the rest allow NULL, which is why bindValues binds
        // those four without a null check.
        db.execSQL("CREATE TABLE " + constraint + "\"schedule_list_oa_share\" (" + //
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
                "\"TAG_LIST\" TEXT);"); // 31: tag_list
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the SQL is DROP TABLE IF EXISTS "schedule_list_oa_share", which is a
        // no-op when the table is missing; with false, dropping a missing table makes SQLite raise
        // an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"schedule_list_oa_share\"";
        db.execSQL(sql);
    }

    @Override
    protected final void attachEntity(ScheduleShareListOAEntity entity) {
        // The superclass step runs first, and then the entity gets this DAO's session, which may
        // be null if the one-argument constructor built the DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long getKey(ScheduleShareListOAEntity entity) {
        // A null entity gives a null key instead of throwing, so callers can ask for the key of an
        // absent object.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ScheduleShareListOAEntity entity) {
        // Unlike getKey this does not check for null, so the entity must not be null; a false
        // result means the row has not been inserted or its id was never set.
        return entity.getTableId() != null;
    }

    @Override
    protected final Long updateKeyAfterInsert(ScheduleShareListOAEntity entity, long rowId) {
        // SQLite returns the new rowid from the insert; because "_id" is an INTEGER PRIMARY KEY it
        // is the same value as the row's _id, so the entity now carries its real key and later
        // updates and deletes can find the row.
        entity.setTableId(rowId);
        return rowId;
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScheduleShareListOAEntity entity) {
        // Clearing first matters because the statement may be reused: a field skipped below for
        // being null must end up as SQL NULL, not as the value left from the previous entity.
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        // A null tableId leaves parameter 1 unbound, so it is NULL and the AUTOINCREMENT column
        // picks the next id; a non-null id writes that exact key.
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        String inviter_name = entity.getInviter_name();
        if (inviter_name != null) {
            stmt.bindString(2, inviter_name);
        }
        // The int fields widen to long for bindLong; they are bound with no null check because
        // they are primitives and their columns are NOT NULL.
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
        // Parameter 12 is ALL_DAY, cursor offset 11; it is an int stored as an INTEGER column.
        stmt.bindLong(12, entity.getAll_day());

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(13, status);
        }

        String shareUserName = entity.getShareUserName();
        if (shareUserName != null) {
            stmt.bindString(14, shareUserName);
        }
        // Schedule_id is a primitive long, so it is always bound; its column is NOT NULL.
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
        // Parameters 22 and 23 are OVER_LAP_COUNT and ORDER, read back at offsets 21 and 22.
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

        // The last parameter is 32, which equals the column count; a new column must be bound at
        // 33 here and also in the SQLiteStatement overload.
        String tag_list = entity.getTag_list();
        if (tag_list != null) {
            stmt.bindString(32, tag_list);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement statement, ScheduleShareListOAEntity entity) {
        // Mirrors the DatabaseStatement overload, but on Android's native SQLiteStatement; both
        // must bind the same fields at the same indexes, or rows written by the two paths will
        // differ.
        statement.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            statement.bindLong(1, tableId);
        }

        String inviter_name = entity.getInviter_name();
        if (inviter_name != null) {
            statement.bindString(2, inviter_name);
        }
        // Same as the other overload: primitive fields go straight to bindLong with no null check.
        statement.bindLong(3, entity.getStartDate());
        statement.bindLong(4, entity.getEndDate());

        String start_time = entity.getStart_time();
        if (start_time != null) {
            statement.bindString(5, start_time);
        }

        String end_time = entity.getEnd_time();
        if (end_time != null) {
            statement.bindString(6, end_time);
        }

        String location = entity.getLocation();
        if (location != null) {
            statement.bindString(7, location);
        }

        String title = entity.getTitle();
        if (title != null) {
            statement.bindString(8, title);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            statement.bindString(9, remark);
        }

        String user_status = entity.getUser_status();
        if (user_status != null) {
            statement.bindString(10, user_status);
        }

        String permission = entity.getPermission();
        if (permission != null) {
            statement.bindString(11, permission);
        }
        statement.bindLong(12, entity.getAll_day());

        String status = entity.getStatus();
        if (status != null) {
            statement.bindString(13, status);
        }

        String shareUserName = entity.getShareUserName();
        if (shareUserName != null) {
            statement.bindString(14, shareUserName);
        }
        statement.bindLong(15, entity.getSchedule_id());

        String jid = entity.getJid();
        if (jid != null) {
            statement.bindString(16, jid);
        }

        String original_date = entity.getOriginal_date();
        if (original_date != null) {
            statement.bindString(17, original_date);
        }

        String priority = entity.getPriority();
        if (priority != null) {
            statement.bindString(18, priority);
        }

        String remind_time = entity.getRemind_time();
        if (remind_time != null) {
            statement.bindString(19, remind_time);
        }

        String cycle = entity.getCycle();
        if (cycle != null) {
            statement.bindString(20, cycle);
        }

        String date_type = entity.getDate_type();
        if (date_type != null) {
            statement.bindString(21, date_type);
        }
        statement.bindLong(22, entity.getOverLapCount());
        statement.bindLong(23, entity.getOrder());

        String organiser_name = entity.getOrganiser_name();
        if (organiser_name != null) {
            statement.bindString(24, organiser_name);
        }

        String organiser_id = entity.getOrganiser_id();
        if (organiser_id != null) {
            statement.bindString(25, organiser_id);
        }

        String create_user_name = entity.getCreate_user_name();
        if (create_user_name != null) {
            statement.bindString(26, create_user_name);
        }

        String create_user = entity.getCreate_user();
        if (create_user != null) {
            statement.bindString(27, create_user);
        }

        String share_user = entity.getShare_user();
        if (share_user != null) {
            statement.bindString(28, share_user);
        }

        String type = entity.getType();
        if (type != null) {
            statement.bindString(29, type);
        }

        String app_id = entity.getApp_id();
        if (app_id != null) {
            statement.bindString(30, app_id);
        }

        String eventIDArray = entity.getEventIDArray();
        if (eventIDArray != null) {
            statement.bindString(31, eventIDArray);
        }

        String tag_list = entity.getTag_list();
        if (tag_list != null) {
            statement.bindString(32, tag_list);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first selected column, so it is read at offset + 0; a NULL _id comes back
        // as a null Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ScheduleShareListOAEntity readEntity(Cursor cursor, int offset) {
        // Each cursor column is read at offset plus the ordinal from Properties; for example, with
        // offset 5 the title is read at column 12. String and Long columns are checked with isNull
        // so SQL NULL becomes Java null. The int and long columns are read directly, with getInt
        // for the int properties and getLong for schedule_id. The argument order must match the
        // entity constructor's parameter order, because the constructor is positional.
        ScheduleShareListOAEntity entity = new ScheduleShareListOAEntity( //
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
                cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31) // tag_list
        );
        // The new entity is not attached to the session here; the calling greenDAO code decides
        // that.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ScheduleShareListOAEntity entity, int offset) {
        // Refills an existing entity in place with the same offsets as the constructing
        // readEntity, so the two overloads must change together.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInviter_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Int columns go through getInt with no null check, following the int property type in
        // Properties.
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
        // Schedule_id is a long property, so it is read with getLong to keep its full 64-bit
        // range.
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
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run UPDATE statements for these entities, in addition to
        // inserts and deletes.
        return true;
    }

    /** Properties of entity ScheduleShareListOAEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.*/
    public static class Properties {
        /**
         * The first Property argument is the ordinal, which is both the cursor offset and the bind
         * index minus one; the boolean true marks this as the primary key, and "_id" is the real
         * column name.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "_id");
        public final static Property Inviter_name = new Property(1, String.class, "inviter_name", false, "INVITER_NAME");
        public final static Property StartDate = new Property(2, int.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(3, int.class, "endDate", false, "END_DATE");
        public final static Property Start_time = new Property(4, String.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(5, String.class, "end_time", false, "END_TIME");
        public final static Property Location = new Property(6, String.class, "location", false, "LOCATION");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Remark = new Property(8, String.class, "remark", false, "REMARK");
        public final static Property User_status = new Property(9, String.class, "user_status", false, "USER_STATUS");
        public final static Property Permission = new Property(10, String.class, "permission", false, "PERMISSION");
        public final static Property All_day = new Property(11, int.class, "all_day", false, "ALL_DAY");
        public final static Property Status = new Property(12, String.class, "status", false, "STATUS");
        public final static Property ShareUserName = new Property(13, String.class, "shareUserName", false, "SHARE_USER_NAME");
        /**
         * Declared as long.class, unlike the int.class dates, so a query builder compares it as a
         * long.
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
         * The property name "order" maps to the quoted column "ORDER"; greenDAO uses this column
         * name when it builds a query.
         */
        public final static Property Order = new Property(22, int.class, "order", false, "ORDER");
        public final static Property Organiser_name = new Property(23, String.class, "organiser_name", false, "ORGANISER_NAME");
        public final static Property Organiser_id = new Property(24, String.class, "organiser_id", false, "ORGANISER_ID");
        public final static Property Create_user_name = new Property(25, String.class, "create_user_name", false, "CREATE_USER_NAME");
        public final static Property Create_user = new Property(26, String.class, "create_user", false, "CREATE_USER");
        public final static Property Share_user = new Property(27, String.class, "share_user", false, "SHARE_USER");
        public final static Property Type = new Property(28, String.class, "type", false, "TYPE");
        public final static Property App_id = new Property(29, String.class, "app_id", false, "APP_ID");
        public final static Property EventIDArray = new Property(30, String.class, "eventIDArray", false, "EVENT_IDARRAY");
        /**
         * Ordinal 31 is the last one, so the table has 32 columns in total, offsets 0 to 31.
         */
        public final static Property Tag_list = new Property(31, String.class, "tag_list", false, "TAG_LIST");
    }
}
