/*
 * Maps ScheduleTagEntity objects to rows of the schedule_tag SQLite table through greenDAO's
 * AbstractDao, keyed by a Long TABLE_ID that SQLite assigns when it is null at insert. Each
 * Properties position sets the column order in createTable, the bind index (position plus one) and
 * the cursor column (offset plus position). The four text columns may be null, while order_num is
 * a primitive int in a NOT NULL column, so it is always written and read without a null check. The
 * DAO also keeps the session it was built with and hands it to each entity the base class
 * attaches.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.ScheduleTagEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "schedule_tag".
*/
public class ScheduleTagEntityDao extends AbstractDao<ScheduleTagEntity, Long> {

    /**
     * Must equal the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "schedule_tag";

    /**
     * Properties of entity ScheduleTagEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property User_id = new Property(2, String.class, "user_id", false, "USER_ID");
        public final static Property Tag_id = new Property(3, String.class, "tag_id", false, "TAG_ID");
        public final static Property Tag_name = new Property(4, String.class, "tag_name", false, "TAG_NAME");
        /**
         * Primitive int.class, so order_num has no null state and its column is NOT NULL.
         */
        public final static Property Order_num = new Property(5, int.class, "order_num", false, "ORDER_NUM");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attachEntity passes null to the entity.
     */
    private DaoSession daoSession;


    public ScheduleTagEntityDao(DaoConfig config) {
        super(config);
    }
    
    public ScheduleTagEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the statement is a no-op on a database that already has the table;
        // AUTOINCREMENT on TABLE_ID lets SQLite fill a NULL key.
        db.execSQL("CREATE TABLE " + constraint + "\"schedule_tag\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"USER_ID\" TEXT," + // 2: user_id
                "\"TAG_ID\" TEXT," + // 3: tag_id
                "\"TAG_NAME\" TEXT," + // 4: tag_name
                "\"ORDER_NUM\" INTEGER NOT NULL );"); // 5: order_num
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"schedule_tag\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ScheduleTagEntity entity) {
        // Clears bindings left from the previous entity, so a null text field skipped below stores
        // NULL rather than an old value.
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            // A null tableId stays unbound so SQLite assigns the key; a set one is written as
            // given.
            stmt.bindLong(1, tableId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(3, user_id);
        }
 
        String tag_id = entity.getTag_id();
        if (tag_id != null) {
            stmt.bindString(4, tag_id);
        }
 
        String tag_name = entity.getTag_name();
        if (tag_name != null) {
            stmt.bindString(5, tag_name);
        }
        // Always bound because order_num is primitive; the int is widened to long.
        stmt.bindLong(6, entity.getOrder_num());
    }

    /**
     * Same bindings as the DatabaseStatement overload on Android's SQLiteStatement; change both
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ScheduleTagEntity entity) {
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
 
        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }
 
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(3, user_id);
        }
 
        String tag_id = entity.getTag_id();
        if (tag_id != null) {
            stmt.bindString(4, tag_id);
        }
 
        String tag_name = entity.getTag_name();
        if (tag_name != null) {
            stmt.bindString(5, tag_name);
        }
        stmt.bindLong(6, entity.getOrder_num());
    }

    @Override
    protected final void attachEntity(ScheduleTagEntity entity) {
        // Runs the base attach step first, then gives the entity the stored session reference.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; SQL NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ScheduleTagEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset + 0 to offset + 5; text columns map NULL to
        // null, and order_num is read with getInt directly because its column is NOT NULL.
        ScheduleTagEntity entity = new ScheduleTagEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tag_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tag_name
            cursor.getInt(offset + 5) // order_num
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ScheduleTagEntity entity, int offset) {
        // Overwrites every field of an existing entity, key included, from the same columns as the
        // constructor form.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUser_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTag_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTag_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrder_num(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ScheduleTagEntity entity, long rowId) {
        // Stores the new rowid on the entity so later updates and deletes find its row; rowId 9
        // sets tableId to 9 and returns 9.
        entity.setTableId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ScheduleTagEntity entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ScheduleTagEntity entity) {
        // Requires a non-null entity, unlike getKey; true once a key is set by the caller or after
        // insert.
        return entity.getTableId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // True because each field has a setter, which the in-place readEntity and
        // updateKeyAfterInsert use.
        return true;
    }
    
}
