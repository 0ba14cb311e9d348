/*
 * Maps MissionEntity objects to rows of the SQLite table "mission" for the greenDAO framework,
 * which calls these methods when it creates tables, inserts, loads and updates. Each column has
 * one fixed position, and four places must agree on it: the Property ordinals, the column order in
 * createTable, the 1-based bind indices in both bindValues overloads, and the cursor offsets in
 * the readEntity methods. For any column, the bind index is the ordinal plus one and the cursor
 * position is offset plus the ordinal. Nullable columns map to object fields that are bound and
 * read with null checks. Primitive boolean and long fields map to NOT NULL INTEGER columns and are
 * always bound.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.subapps.TODO.db.MissionEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "mission".
 */
public class MissionEntityDao extends AbstractDao<MissionEntity, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable; renaming the table means
     * changing all three together.
     */
    public static final String TABLENAME = "mission";

    /**
     * Properties of entity MissionEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal 0 is this column's position: the cursor reads it at offset + 0 and it is
         * bound at index 1. The true flag marks it as the primary key, and it is stored in column
         * TABLE_ID even though the entity field is named id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "TABLE_ID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property Is_complete = new Property(2, String.class, "is_complete", false, "IS_COMPLETE");
        /**
         * The three boolean flags at ordinals 3 to 5 are stored as INTEGER NOT NULL, holding 1 for
         * true and 0 for false.
         */
        public final static Property Is_creator = new Property(3, boolean.class, "is_creator", false, "IS_CREATOR");
        public final static Property Is_executor = new Property(4, boolean.class, "is_executor", false, "IS_EXECUTOR");
        public final static Property Is_copy = new Property(5, boolean.class, "is_copy", false, "IS_COPY");
        /**
         * Declared as primitive long, so it has no null state; bindValues always binds it and
         * readEntity reads it without an isNull check, which relies on the NOT NULL column.
         */
        public final static Property Calendar_id = new Property(6, long.class, "calendar_id", false, "CALENDAR_ID");
        public final static Property Task_state = new Property(7, String.class, "task_state", false, "TASK_STATE");
        public final static Property Task_id = new Property(8, String.class, "task_id", false, "TASK_ID");
        public final static Property Task_type_alias = new Property(9, String.class, "task_type_alias", false, "TASK_TYPE_ALIAS");
        public final static Property Task_type_name = new Property(10, String.class, "task_type_name", false, "TASK_TYPE_NAME");
        public final static Property Major_alias = new Property(11, String.class, "major_alias", false, "MAJOR_ALIAS");
        public final static Property Major = new Property(12, String.class, "major", false, "MAJOR");
        public final static Property View_source = new Property(13, String.class, "view_source", false, "VIEW_SOURCE");
        public final static Property Subject = new Property(14, String.class, "subject", false, "SUBJECT");
        /**
         * The three time values at ordinals 15 to 17 are primitive longs in NOT NULL columns,
         * handled the same way as Calendar_id.
         */
        public final static Property Stime = new Property(15, long.class, "stime", false, "STIME");
        public final static Property Etime = new Property(16, long.class, "etime", false, "ETIME");
        public final static Property Ctime = new Property(17, long.class, "ctime", false, "CTIME");
        public final static Property Admin_id = new Property(18, String.class, "admin_id", false, "ADMIN_ID");
        public final static Property Overdue = new Property(19, String.class, "overdue", false, "OVERDUE");
        public final static Property Members_dynamic_total = new Property(20, String.class, "members_dynamic_total", false, "MEMBERS_DYNAMIC_TOTAL");
        public final static Property Members_complete_total = new Property(21, String.class, "members_complete_total", false, "MEMBERS_COMPLETE_TOTAL");
        public final static Property Remind = new Property(22, String.class, "remind", false, "REMIND");
        public final static Property Admin_username = new Property(23, String.class, "admin_username", false, "ADMIN_USERNAME");
        public final static Property Is_allday = new Property(24, String.class, "is_allday", false, "IS_ALLDAY");
        public final static Property Whose_task = new Property(25, String.class, "whose_task", false, "WHOSE_TASK");
        public final static Property Execute_members = new Property(26, String.class, "execute_members", false, "EXECUTE_MEMBERS");
        public final static Property Execute_dynamic = new Property(27, String.class, "execute_dynamic", false, "EXECUTE_DYNAMIC");
        /**
         * Ordinal 28 is the last column, so a full row has 29 columns and the highest bind index
         * is 29.
         */
        public final static Property Cc_members = new Property(28, String.class, "cc_members", false, "CC_MEMBERS");
    }


    /**
     * Builds the DAO without a session, passing the table and column configuration to AbstractDao.
     */
    public MissionEntityDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO tied to a DaoSession, passing both to AbstractDao.
     */
    public MissionEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "mission" (...),
        // so calling it again on an existing schema does not fail; with false, a second call
        // raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the positions used everywhere else. AUTOINCREMENT on the INTEGER
        // PRIMARY KEY makes SQLite assign ids that grow and are not reused after deletes. The NOT
        // NULL columns line up with the primitive fields that are always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"mission\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"IS_COMPLETE\" TEXT," + // 2: is_complete
                "\"IS_CREATOR\" INTEGER NOT NULL ," + // 3: is_creator
                "\"IS_EXECUTOR\" INTEGER NOT NULL ," + // 4: is_executor
                "\"IS_COPY\" INTEGER NOT NULL ," + // 5: is_copy
                "\"CALENDAR_ID\" INTEGER NOT NULL ," + // 6: calendar_id
                "\"TASK_STATE\" TEXT," + // 7: task_state
                "\"TASK_ID\" TEXT," + // 8: task_id
                "\"TASK_TYPE_ALIAS\" TEXT," + // 9: task_type_alias
                "\"TASK_TYPE_NAME\" TEXT," + // 10: task_type_name
                "\"MAJOR_ALIAS\" TEXT," + // 11: major_alias
                "\"MAJOR\" TEXT," + // 12: major
                "\"VIEW_SOURCE\" TEXT," + // 13: view_source
                "\"SUBJECT\" TEXT," + // 14: subject
                "\"STIME\" INTEGER NOT NULL ," + // 15: stime
                "\"ETIME\" INTEGER NOT NULL ," + // 16: etime
                "\"CTIME\" INTEGER NOT NULL ," + // 17: ctime
                "\"ADMIN_ID\" TEXT," + // 18: admin_id
                "\"OVERDUE\" TEXT," + // 19: overdue
                "\"MEMBERS_DYNAMIC_TOTAL\" TEXT," + // 20: members_dynamic_total
                "\"MEMBERS_COMPLETE_TOTAL\" TEXT," + // 21: members_complete_total
                "\"REMIND\" TEXT," + // 22: remind
                "\"ADMIN_USERNAME\" TEXT," + // 23: admin_username
                "\"IS_ALLDAY\" TEXT," + // 24: is_allday
                "\"WHOSE_TASK\" TEXT," + // 25: whose_task
                "\"EXECUTE_MEMBERS\" TEXT," + // 26: execute_members
                "\"EXECUTE_DYNAMIC\" TEXT," + // 27: execute_dynamic
                "\"CC_MEMBERS\" TEXT);"); // 28: cc_members
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, the statement is DROP TABLE "mission", which fails when the table
        // is absent; with true, a missing table is skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"mission\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MissionEntity entity) {
        // Clearing first matters because a statement may be reused. A null field leaves its
        // parameter unbound, and without the clear that parameter would keep the previous entity's
        // value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so it goes in as NULL and SQLite assigns a new row id on
        // insert; updateKeyAfterInsert then copies that id back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each nullable String follows the same pattern: bind it at ordinal + 1 when present,
        // otherwise leave it unbound so the column gets NULL. For example, account has ordinal 1
        // and is bound at index 2.
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String is_complete = entity.getIs_complete();
        if (is_complete != null) {
            stmt.bindString(3, is_complete);
        }
        // Booleans become 1L or 0L. For example, an entity with is_creator true binds 1 at index
        // 4, which is ordinal 3 plus one.
        stmt.bindLong(4, entity.getIs_creator() ? 1L: 0L);
        stmt.bindLong(5, entity.getIs_executor() ? 1L: 0L);
        stmt.bindLong(6, entity.getIs_copy() ? 1L: 0L);
        // Primitive fields are bound unconditionally, so a default calendar_id of 0 is stored as 0
        // rather than NULL.
        stmt.bindLong(7, entity.getCalendar_id());
 
        String task_state = entity.getTask_state();
        if (task_state != null) {
            stmt.bindString(8, task_state);
        }
 
        String task_id = entity.getTask_id();
        if (task_id != null) {
            stmt.bindString(9, task_id);
        }
 
        String task_type_alias = entity.getTask_type_alias();
        if (task_type_alias != null) {
            stmt.bindString(10, task_type_alias);
        }
 
        String task_type_name = entity.getTask_type_name();
        if (task_type_name != null) {
            stmt.bindString(11, task_type_name);
        }
 
        String major_alias = entity.getMajor_alias();
        if (major_alias != null) {
            stmt.bindString(12, major_alias);
        }
 
        String major = entity.getMajor();
        if (major != null) {
            stmt.bindString(13, major);
        }
 
        String view_source = entity.getView_source();
        if (view_source != null) {
            stmt.bindString(14, view_source);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(15, subject);
        }
        // The three time fields are always bound, at indices 16 to 18, to match their NOT NULL
        // columns.
        stmt.bindLong(16, entity.getStime());
        stmt.bindLong(17, entity.getEtime());
        stmt.bindLong(18, entity.getCtime());
 
        String admin_id = entity.getAdmin_id();
        if (admin_id != null) {
            stmt.bindString(19, admin_id);
        }
 
        String overdue = entity.getOverdue();
        if (overdue != null) {
            stmt.bindString(20, overdue);
        }
 
        String members_dynamic_total = entity.getMembers_dynamic_total();
        if (members_dynamic_total != null) {
            stmt.bindString(21, members_dynamic_total);
        }
 
        String members_complete_total = entity.getMembers_complete_total();
        if (members_complete_total != null) {
            stmt.bindString(22, members_complete_total);
        }
 
        String remind = entity.getRemind();
        if (remind != null) {
            stmt.bindString(23, remind);
        }
 
        String admin_username = entity.getAdmin_username();
        if (admin_username != null) {
            stmt.bindString(24, admin_username);
        }
 
        String is_allday = entity.getIs_allday();
        if (is_allday != null) {
            stmt.bindString(25, is_allday);
        }
 
        String whose_task = entity.getWhose_task();
        if (whose_task != null) {
            stmt.bindString(26, whose_task);
        }
 
        String execute_members = entity.getExecute_members();
        if (execute_members != null) {
            stmt.bindString(27, execute_members);
        }
 
        String execute_dynamic = entity.getExecute_dynamic();
        if (execute_dynamic != null) {
            stmt.bindString(28, execute_dynamic);
        }
 
        String cc_members = entity.getCc_members();
        if (cc_members != null) {
            // Index 29 is the last parameter and matches the 29th column, CC_MEMBERS; adding a
            // column means extending this list and the same list in the other overload.
            stmt.bindString(29, cc_members);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload but for a raw Android SQLiteStatement. The
     * two bodies must stay identical in index order and null handling, or rows written through one
     * path would differ from the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MissionEntity entity) {
        // Cleared for the same reason as in the other overload: it stops a reused statement from
        // leaking earlier values into parameters left unbound for null fields.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String is_complete = entity.getIs_complete();
        if (is_complete != null) {
            stmt.bindString(3, is_complete);
        }
        // Booleans are stored as 1 or 0 here too, so both overloads write values that readEntity
        // decodes the same way.
        stmt.bindLong(4, entity.getIs_creator() ? 1L: 0L);
        stmt.bindLong(5, entity.getIs_executor() ? 1L: 0L);
        stmt.bindLong(6, entity.getIs_copy() ? 1L: 0L);
        stmt.bindLong(7, entity.getCalendar_id());
 
        String task_state = entity.getTask_state();
        if (task_state != null) {
            stmt.bindString(8, task_state);
        }
 
        String task_id = entity.getTask_id();
        if (task_id != null) {
            stmt.bindString(9, task_id);
        }
 
        String task_type_alias = entity.getTask_type_alias();
        if (task_type_alias != null) {
            stmt.bindString(10, task_type_alias);
        }
 
        String task_type_name = entity.getTask_type_name();
        if (task_type_name != null) {
            stmt.bindString(11, task_type_name);
        }
 
        String major_alias = entity.getMajor_alias();
        if (major_alias != null) {
            stmt.bindString(12, major_alias);
        }
 
        String major = entity.getMajor();
        if (major != null) {
            stmt.bindString(13, major);
        }
 
        String view_source = entity.getView_source();
        if (view_source != null) {
            stmt.bindString(14, view_source);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(15, subject);
        }
        stmt.bindLong(16, entity.getStime());
        stmt.bindLong(17, entity.getEtime());
        stmt.bindLong(18, entity.getCtime());
 
        String admin_id = entity.getAdmin_id();
        if (admin_id != null) {
            stmt.bindString(19, admin_id);
        }
 
        String overdue = entity.getOverdue();
        if (overdue != null) {
            stmt.bindString(20, overdue);
        }
 
        String members_dynamic_total = entity.getMembers_dynamic_total();
        if (members_dynamic_total != null) {
            stmt.bindString(21, members_dynamic_total);
        }
 
        String members_complete_total = entity.getMembers_complete_total();
        if (members_complete_total != null) {
            stmt.bindString(22, members_complete_total);
        }
 
        String remind = entity.getRemind();
        if (remind != null) {
            stmt.bindString(23, remind);
        }
 
        String admin_username = entity.getAdmin_username();
        if (admin_username != null) {
            stmt.bindString(24, admin_username);
        }
 
        String is_allday = entity.getIs_allday();
        if (is_allday != null) {
            stmt.bindString(25, is_allday);
        }
 
        String whose_task = entity.getWhose_task();
        if (whose_task != null) {
            stmt.bindString(26, whose_task);
        }
 
        String execute_members = entity.getExecute_members();
        if (execute_members != null) {
            stmt.bindString(27, execute_members);
        }
 
        String execute_dynamic = entity.getExecute_dynamic();
        if (execute_dynamic != null) {
            stmt.bindString(28, execute_dynamic);
        }
 
        String cc_members = entity.getCc_members();
        if (cc_members != null) {
            stmt.bindString(29, cc_members);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor row; it is 0 for a plain
        // query and can be larger when other columns come first. A NULL key becomes null rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MissionEntity readEntity(Cursor cursor, int offset) {
        // Arguments must follow the MissionEntity constructor's parameter order, and each cursor
        // position offset + n must match ordinal n. A mismatch would silently put one column's
        // value into another field.
        MissionEntity entity = new MissionEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // is_complete
            cursor.getShort(offset + 3) != 0, // is_creator
            cursor.getShort(offset + 4) != 0, // is_executor
            cursor.getShort(offset + 5) != 0, // is_copy
            cursor.getLong(offset + 6), // calendar_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // task_state
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // task_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // task_type_alias
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // task_type_name
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // major_alias
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // major
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // view_source
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // subject
            cursor.getLong(offset + 15), // stime
            cursor.getLong(offset + 16), // etime
            cursor.getLong(offset + 17), // ctime
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // admin_id
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // overdue
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // members_dynamic_total
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // members_complete_total
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // remind
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // admin_username
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // is_allday
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // whose_task
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // execute_members
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // execute_dynamic
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28) // cc_members
        );
        // The returned entity is a new instance holding all 29 column values of the current cursor
        // row.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MissionEntity entity, int offset) {
        // Fills an existing instance in place instead of constructing one, using the same offsets
        // and null rules as the constructor-based overload. Every field is overwritten, including
        // id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIs_complete(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Decodes the three flags with the same nonzero test as the other readEntity overload, so
        // both loading paths give the same booleans.
        entity.setIs_creator(cursor.getShort(offset + 3) != 0);
        entity.setIs_executor(cursor.getShort(offset + 4) != 0);
        entity.setIs_copy(cursor.getShort(offset + 5) != 0);
        entity.setCalendar_id(cursor.getLong(offset + 6));
        entity.setTask_state(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTask_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTask_type_alias(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTask_type_name(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMajor_alias(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMajor(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setView_source(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSubject(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStime(cursor.getLong(offset + 15));
        entity.setEtime(cursor.getLong(offset + 16));
        entity.setCtime(cursor.getLong(offset + 17));
        entity.setAdmin_id(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setOverdue(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setMembers_dynamic_total(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setMembers_complete_total(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setRemind(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setAdmin_username(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIs_allday(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setWhose_task(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setExecute_members(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setExecute_dynamic(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // The last setter reads position offset + 28; changes to the column list must be mirrored
        // in both readEntity overloads.
        entity.setCc_members(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MissionEntity entity, long rowId) {
        // After an insert, the row id SQLite assigned is written into the entity so later updates
        // and deletes can find the row. For example, inserting with a null id that receives rowId
        // 5 sets id to 5 and returns 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MissionEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MissionEntity entity) {
        // Unlike getKey, this reads entity.getId() directly, so the entity must be non-null. It
        // returns false for an entity not yet inserted with a null id, and true once
        // updateKeyAfterInsert has set one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that update operations are allowed for this entity
        // type.
        return true;
    }
    
}
