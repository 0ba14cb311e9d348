/*
 * Maps ScheduleOAEntity objects to rows of the SQLite table "schedule_oa" through greenDAO's
 * AbstractDao, which calls the hooks here during inserts, updates, queries and key lookups.
 * Properties fixes each field's ordinal and column name. createTable lays out the columns in that
 * same order, bindValues writes field values to statement parameters at ordinal + 1, and both
 * readEntity methods read cursor columns at offset + ordinal. All of these places list the 38
 * fields in one shared order, so adding, removing or moving a field means editing every one of
 * them together, along with the ScheduleOAEntity constructor argument order. Each inserted row's
 * generated _id is written back to its entity through updateKeyAfterInsert.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.ScheduleOAEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "schedule_oa".
 */
public class ScheduleOAEntityDao extends AbstractDao<ScheduleOAEntity, Long> {

    /**
     * Table name exposed to greenDAO; createTable and dropTable repeat the same literal in their
     * SQL, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "schedule_oa";

    /**
     * Properties of entity ScheduleOAEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the column's position in the table and in query cursors, so TableId at
         * ordinal 0 is read at offset + 0 and bound at parameter 1. This is the only property
         * flagged as primary key, and its column is "_id" rather than an upper-cased field name.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "_id");
        public final static Property Remind_time = new Property(1, String.class, "remind_time", false, "REMIND_TIME");
        public final static Property Start_time = new Property(2, String.class, "start_time", false, "START_TIME");
        public final static Property End_time = new Property(3, String.class, "end_time", false, "END_TIME");
        public final static Property Priority = new Property(4, String.class, "priority", false, "PRIORITY");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property Create_user = new Property(6, String.class, "create_user", false, "CREATE_USER");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
        public final static Property Cycle = new Property(8, String.class, "cycle", false, "CYCLE");
        public final static Property Remind_way = new Property(9, String.class, "remind_way", false, "REMIND_WAY");
        public final static Property Organiser_name = new Property(10, String.class, "organiser_name", false, "ORGANISER_NAME");
        /**
         * A primitive type here (int or long) marks a column declared INTEGER NOT NULL in
         * createTable. bindValues binds these unconditionally and the readers take them without a
         * null check, unlike the String and Long properties.
         */
        public final static Property All_day = new Property(11, int.class, "all_day", false, "ALL_DAY");
        public final static Property Organiser_id = new Property(12, String.class, "organiser_id", false, "ORGANISER_ID");
        public final static Property Location = new Property(13, String.class, "location", false, "LOCATION");
        /**
         * schedule_id uses long.class rather than Long, so it cannot hold null and its column is
         * NOT NULL. It is a separate column from the TableId primary key, and nothing here keeps
         * it unique.
         */
        public final static Property Schedule_id = new Property(14, long.class, "schedule_id", false, "SCHEDULE_ID");
        public final static Property Status = new Property(15, String.class, "status", false, "STATUS");
        public final static Property Relation = new Property(16, int.class, "relation", false, "RELATION");
        public final static Property AcceptOrRefuse = new Property(17, String.class, "acceptOrRefuse", false, "ACCEPT_OR_REFUSE");
        public final static Property File_list = new Property(18, String.class, "file_list", false, "FILE_LIST");
        public final static Property Remark = new Property(19, String.class, "remark", false, "REMARK");
        public final static Property Gap = new Property(20, int.class, "gap", false, "GAP");
        public final static Property Is_remind = new Property(21, int.class, "is_remind", false, "IS_REMIND");
        public final static Property No_response_num = new Property(22, int.class, "no_response_num", false, "NO_RESPONSE_NUM");
        public final static Property Accept_num = new Property(23, int.class, "accept_num", false, "ACCEPT_NUM");
        public final static Property Refuse_num = new Property(24, int.class, "refuse_num", false, "REFUSE_NUM");
        public final static Property Cycle_time = new Property(25, String.class, "cycle_time", false, "CYCLE_TIME");
        public final static Property Jid = new Property(26, String.class, "jid", false, "JID");
        public final static Property CompanyId = new Property(27, String.class, "companyId", false, "COMPANY_ID");
        public final static Property Date = new Property(28, String.class, "date", false, "DATE");
        public final static Property Review_list = new Property(29, String.class, "review_list", false, "REVIEW_LIST");
        public final static Property Participant_list = new Property(30, String.class, "participant_list", false, "PARTICIPANT_LIST");
        public final static Property Original_date = new Property(31, String.class, "original_date", false, "ORIGINAL_DATE");
        public final static Property Unit = new Property(32, String.class, "unit", false, "UNIT");
        public final static Property Cycle_end_date = new Property(33, String.class, "cycle_end_date", false, "CYCLE_END_DATE");
        public final static Property Repeat_type = new Property(34, String.class, "repeat_type", false, "REPEAT_TYPE");
        public final static Property Month_type = new Property(35, String.class, "month_type", false, "MONTH_TYPE");
        public final static Property Cycle_end_num = new Property(36, int.class, "cycle_end_num", false, "CYCLE_END_NUM");
        /**
         * The last ordinal is 37, giving 38 columns in all; bindValues therefore fills parameter
         * indexes 1 through 38.
         */
        public final static Property Tag_list = new Property(37, String.class, "tag_list", false, "TAG_LIST");
    }

    /**
     * Session handed to every entity in attachEntity; it stays null when the one-argument
     * constructor is used.
     */
    private DaoSession daoSession;


    /**
     * Builds the DAO without a session, so attachEntity passes null to each entity's
     * __setDaoSession.
     */
    public ScheduleOAEntityDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    /**
     * Keeps the session both in the superclass and in the field above, so attachEntity can hand it
     * to entities.
     */
    public ScheduleOAEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS. Running it
        // against a database that already has the table then does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, because the readers index cursor
        // columns by ordinal. String fields become nullable TEXT columns, while primitive fields
        // carry NOT NULL. _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it whenever
        // an insert leaves it NULL, and AUTOINCREMENT keeps new ids above any id the table has
        // used before.
        db.execSQL("CREATE TABLE " + constraint + "\"schedule_oa\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"REMIND_TIME\" TEXT," + // 1: remind_time
                "\"START_TIME\" TEXT," + // 2: start_time
                "\"END_TIME\" TEXT," + // 3: end_time
                "\"PRIORITY\" TEXT," + // 4: priority
                "\"TITLE\" TEXT," + // 5: title
                "\"CREATE_USER\" TEXT," + // 6: create_user
                "\"TYPE\" TEXT," + // 7: type
                "\"CYCLE\" TEXT," + // 8: cycle
                "\"REMIND_WAY\" TEXT," + // 9: remind_way
                "\"ORGANISER_NAME\" TEXT," + // 10: organiser_name
                "\"ALL_DAY\" INTEGER NOT NULL ," + // 11: all_day
                "\"ORGANISER_ID\" TEXT," + // 12: organiser_id
                "\"LOCATION\" TEXT," + // 13: location
                "\"SCHEDULE_ID\" INTEGER NOT NULL ," + // 14: schedule_id
                "\"STATUS\" TEXT," + // 15: status
                "\"RELATION\" INTEGER NOT NULL ," + // 16: relation
                "\"ACCEPT_OR_REFUSE\" TEXT," + // 17: acceptOrRefuse
                "\"FILE_LIST\" TEXT," + // 18: file_list
                "\"REMARK\" TEXT," + // 19: remark
                "\"GAP\" INTEGER NOT NULL ," + // 20: gap
                "\"IS_REMIND\" INTEGER NOT NULL ," + // 21: is_remind
                "\"NO_RESPONSE_NUM\" INTEGER NOT NULL ," + // 22: no_response_num
                "\"ACCEPT_NUM\" INTEGER NOT NULL ," + // 23: accept_num
                "\"REFUSE_NUM\" INTEGER NOT NULL ," + // 24: refuse_num
                "\"CYCLE_TIME\" TEXT," + // 25: cycle_time
                "\"JID\" TEXT," + // 26: jid
                "\"COMPANY_ID\" TEXT," + // 27: companyId
                "\"DATE\" TEXT," + // 28: date
                "\"REVIEW_LIST\" TEXT," + // 29: review_list
                "\"PARTICIPANT_LIST\" TEXT," + // 30: participant_list
                "\"ORIGINAL_DATE\" TEXT," + // 31: original_date
                "\"UNIT\" TEXT," + // 32: unit
                "\"CYCLE_END_DATE\" TEXT," + // 33: cycle_end_date
                "\"REPEAT_TYPE\" TEXT," + // 34: repeat_type
                "\"MONTH_TYPE\" TEXT," + // 35: month_type
                "\"CYCLE_END_NUM\" INTEGER NOT NULL ," + // 36: cycle_end_num
                "\"TAG_LIST\" TEXT);"); // 37: tag_list
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes the statement fail. When
        // it succeeds, every stored schedule row is gone, and createTable must run again before
        // the DAO can be used.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"schedule_oa\"";
        db.execSQL(sql);
    }

    @Override
    protected final void attachEntity(ScheduleOAEntity entity) {
        super.attachEntity(entity);
        // Passes this DAO's session to the entity each time the base class attaches it. The value
        // is null if the DAO was built with the one-argument constructor.
        entity.__setDaoSession(daoSession);
    }

    /**
     * Fills an insert or update statement from the entity. Each parameter index is the property
     * ordinal + 1 because SQLite parameters are 1-based, so Title at ordinal 5 goes to parameter
     * 6.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ScheduleOAEntity entity) {
        // Clearing first resets every parameter to NULL. A null String field is then simply not
        // bound and is stored as NULL, instead of keeping a value bound for an earlier entity on
        // the same reused statement.
        stmt.clearBindings();

        // A null tableId leaves parameter 1 NULL, which lets SQLite generate _id on insert; a
        // non-null id is written exactly as given.
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        String remind_time = entity.getRemind_time();
        if (remind_time != null) {
            stmt.bindString(2, remind_time);
        }

        String start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindString(3, start_time);
        }

        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(4, end_time);
        }

        String priority = entity.getPriority();
        if (priority != null) {
            stmt.bindString(5, priority);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }

        String create_user = entity.getCreate_user();
        if (create_user != null) {
            stmt.bindString(7, create_user);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }

        String cycle = entity.getCycle();
        if (cycle != null) {
            stmt.bindString(9, cycle);
        }

        String remind_way = entity.getRemind_way();
        if (remind_way != null) {
            stmt.bindString(10, remind_way);
        }

        String organiser_name = entity.getOrganiser_name();
        if (organiser_name != null) {
            stmt.bindString(11, organiser_name);
        }
        // all_day comes from a primitive int getter, so it is always bound; this matches its NOT
        // NULL column.
        stmt.bindLong(12, entity.getAll_day());

        String organiser_id = entity.getOrganiser_id();
        if (organiser_id != null) {
            stmt.bindString(13, organiser_id);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(14, location);
        }
        // schedule_id, ordinal 14, is bound as a long to parameter 15 with no null check.
        stmt.bindLong(15, entity.getSchedule_id());

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(16, status);
        }
        stmt.bindLong(17, entity.getRelation());

        String acceptOrRefuse = entity.getAcceptOrRefuse();
        if (acceptOrRefuse != null) {
            stmt.bindString(18, acceptOrRefuse);
        }

        String file_list = entity.getFile_list();
        if (file_list != null) {
            stmt.bindString(19, file_list);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(20, remark);
        }
        // Five consecutive primitive int fields, ordinals 20 to 24, fill parameters 21 to 25 in
        // this exact order.
        stmt.bindLong(21, entity.getGap());
        stmt.bindLong(22, entity.getIs_remind());
        stmt.bindLong(23, entity.getNo_response_num());
        stmt.bindLong(24, entity.getAccept_num());
        stmt.bindLong(25, entity.getRefuse_num());

        String cycle_time = entity.getCycle_time();
        if (cycle_time != null) {
            stmt.bindString(26, cycle_time);
        }

        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(27, jid);
        }

        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(28, companyId);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(29, date);
        }

        String review_list = entity.getReview_list();
        if (review_list != null) {
            stmt.bindString(30, review_list);
        }

        String participant_list = entity.getParticipant_list();
        if (participant_list != null) {
            stmt.bindString(31, participant_list);
        }

        String original_date = entity.getOriginal_date();
        if (original_date != null) {
            stmt.bindString(32, original_date);
        }

        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(33, unit);
        }

        String cycle_end_date = entity.getCycle_end_date();
        if (cycle_end_date != null) {
            stmt.bindString(34, cycle_end_date);
        }

        String repeat_type = entity.getRepeat_type();
        if (repeat_type != null) {
            stmt.bindString(35, repeat_type);
        }

        String month_type = entity.getMonth_type();
        if (month_type != null) {
            stmt.bindString(36, month_type);
        }
        // cycle_end_num, ordinal 36, is the last primitive field and goes to parameter 37.
        // tag_list after it is the 38th and final parameter.
        stmt.bindLong(37, entity.getCycle_end_num());

        String tag_list = entity.getTag_list();
        if (tag_list != null) {
            stmt.bindString(38, tag_list);
        }
    }

    /**
     * Same binding as the SQLiteStatement overload, written against greenDAO's DatabaseStatement
     * abstraction; the base class may call either. Any change to one body has to be made
     * identically in the other, or inserts would differ by code path.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ScheduleOAEntity entity) {
        // As in the other overload, this reset keeps a null String field from carrying over the
        // value bound for the previous entity.
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        String remind_time = entity.getRemind_time();
        if (remind_time != null) {
            stmt.bindString(2, remind_time);
        }

        String start_time = entity.getStart_time();
        if (start_time != null) {
            stmt.bindString(3, start_time);
        }

        String end_time = entity.getEnd_time();
        if (end_time != null) {
            stmt.bindString(4, end_time);
        }

        String priority = entity.getPriority();
        if (priority != null) {
            stmt.bindString(5, priority);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }

        String create_user = entity.getCreate_user();
        if (create_user != null) {
            stmt.bindString(7, create_user);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }

        String cycle = entity.getCycle();
        if (cycle != null) {
            stmt.bindString(9, cycle);
        }

        String remind_way = entity.getRemind_way();
        if (remind_way != null) {
            stmt.bindString(10, remind_way);
        }

        String organiser_name = entity.getOrganiser_name();
        if (organiser_name != null) {
            stmt.bindString(11, organiser_name);
        }
        stmt.bindLong(12, entity.getAll_day());

        String organiser_id = entity.getOrganiser_id();
        if (organiser_id != null) {
            stmt.bindString(13, organiser_id);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(14, location);
        }
        stmt.bindLong(15, entity.getSchedule_id());

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(16, status);
        }
        stmt.bindLong(17, entity.getRelation());

        String acceptOrRefuse = entity.getAcceptOrRefuse();
        if (acceptOrRefuse != null) {
            stmt.bindString(18, acceptOrRefuse);
        }

        String file_list = entity.getFile_list();
        if (file_list != null) {
            stmt.bindString(19, file_list);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(20, remark);
        }
        stmt.bindLong(21, entity.getGap());
        stmt.bindLong(22, entity.getIs_remind());
        stmt.bindLong(23, entity.getNo_response_num());
        stmt.bindLong(24, entity.getAccept_num());
        stmt.bindLong(25, entity.getRefuse_num());

        String cycle_time = entity.getCycle_time();
        if (cycle_time != null) {
            stmt.bindString(26, cycle_time);
        }

        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(27, jid);
        }

        String companyId = entity.getCompanyId();
        if (companyId != null) {
            stmt.bindString(28, companyId);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(29, date);
        }

        String review_list = entity.getReview_list();
        if (review_list != null) {
            stmt.bindString(30, review_list);
        }

        String participant_list = entity.getParticipant_list();
        if (participant_list != null) {
            stmt.bindString(31, participant_list);
        }

        String original_date = entity.getOriginal_date();
        if (original_date != null) {
            stmt.bindString(32, original_date);
        }

        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(33, unit);
        }

        String cycle_end_date = entity.getCycle_end_date();
        if (cycle_end_date != null) {
            stmt.bindString(34, cycle_end_date);
        }

        String repeat_type = entity.getRepeat_type();
        if (repeat_type != null) {
            stmt.bindString(35, repeat_type);
        }

        String month_type = entity.getMonth_type();
        if (month_type != null) {
            stmt.bindString(36, month_type);
        }
        stmt.bindLong(37, entity.getCycle_end_num());

        String tag_list = entity.getTag_list();
        if (tag_list != null) {
            stmt.bindString(38, tag_list);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key at offset + 0 without building an entity; a NULL _id gives
        // null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ScheduleOAEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one cursor row whose columns for this table start at offset.
        // Nullable columns are checked with isNull so NULL becomes Java null, while primitive
        // columns are read directly with getInt or getLong. Arguments follow ordinal order, so the
        // constructor's parameter order must match Properties. Example: with offset 0, title comes
        // from column 5; with offset 10, where ten columns of another table come first, it comes
        // from column 15.
        ScheduleOAEntity entity = new ScheduleOAEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // remind_time
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // start_time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // end_time
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // priority
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // create_user
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // cycle
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // remind_way
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // organiser_name
            cursor.getInt(offset + 11), // all_day
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // organiser_id
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // location
            cursor.getLong(offset + 14), // schedule_id
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // status
            cursor.getInt(offset + 16), // relation
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // acceptOrRefuse
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // file_list
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // remark
            cursor.getInt(offset + 20), // gap
            cursor.getInt(offset + 21), // is_remind
            cursor.getInt(offset + 22), // no_response_num
            cursor.getInt(offset + 23), // accept_num
            cursor.getInt(offset + 24), // refuse_num
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // cycle_time
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // jid
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // companyId
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // date
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // review_list
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // participant_list
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // original_date
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // unit
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // cycle_end_date
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // repeat_type
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // month_type
            cursor.getInt(offset + 36), // cycle_end_num
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37) // tag_list
        );
        // The entity is returned without being attached; attachEntity is not called inside this
        // method.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ScheduleOAEntity entity, int offset) {
        // Overwrites every field of an existing entity from the row instead of creating a new one,
        // using the same offset + ordinal indexing as the constructor form. All 38 setters run, so
        // a field whose column is NULL becomes null on the entity rather than keeping its old
        // value.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemind_time(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStart_time(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEnd_time(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPriority(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreate_user(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCycle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRemind_way(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setOrganiser_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Primitive fields skip the isNull check, matching their NOT NULL columns.
        entity.setAll_day(cursor.getInt(offset + 11));
        entity.setOrganiser_id(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLocation(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSchedule_id(cursor.getLong(offset + 14));
        entity.setStatus(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setRelation(cursor.getInt(offset + 16));
        entity.setAcceptOrRefuse(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFile_list(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setRemark(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setGap(cursor.getInt(offset + 20));
        entity.setIs_remind(cursor.getInt(offset + 21));
        entity.setNo_response_num(cursor.getInt(offset + 22));
        entity.setAccept_num(cursor.getInt(offset + 23));
        entity.setRefuse_num(cursor.getInt(offset + 24));
        entity.setCycle_time(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setJid(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setCompanyId(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setDate(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setReview_list(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setParticipant_list(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setOriginal_date(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setUnit(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setCycle_end_date(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setRepeat_type(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setMonth_type(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setCycle_end_num(cursor.getInt(offset + 36));
        // tag_list at ordinal 37 is the last column read, so the cursor must supply at least
        // offset + 38 columns for this entity.
        entity.setTag_list(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ScheduleOAEntity entity, long rowId) {
        // Called after an insert with SQLite's row id. Because _id is an INTEGER PRIMARY KEY, that
        // row id is the _id value, so the entity's tableId now matches the stored row. Example:
        // inserting with tableId null when the highest id ever used is 41 gives rowId 42, and
        // tableId becomes 42.
        entity.setTableId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ScheduleOAEntity entity) {
        // Accepts a null entity and returns null for it. Otherwise it returns tableId, which is
        // null until an insert or the caller sets it.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ScheduleOAEntity entity) {
        // Unlike getKey, this dereferences the entity, so callers must pass a non-null one. It
        // returns true once the entity carries an _id, for example after updateKeyAfterInsert.
        return entity.getTableId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true marks entities of this type as updatable, so update operations on this
        // DAO are permitted.
        return true;
    }
    
}
