/*
 * Maps StepCountEntity objects to rows of the step_count table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. On writes, greenDAO fills a prepared statement with
 * bindValues and, after an insert, copies the new row id back through updateKeyAfterInsert. The
 * readEntity methods rebuild entities from a cursor. The createTable column order, the bind
 * indexes, the cursor offsets and the Properties ordinals must all agree, so a new column has to
 * be added in each of those places.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.StepCountEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * 步数Dao类
 */
public class StepCountEntityDao extends AbstractDao<StepCountEntity, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which spell it out instead of
     * using this constant.
     */
    public static final String TABLENAME = "step_count";

    /**
     * Handed to every entity in attachEntity; it stays null when the one-argument constructor is
     * used.
     */
    private DaoSession daoSession;

    public StepCountEntityDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public StepCountEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"step_count\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"JID\" TEXT," + // 1: jid
                "\"CUR_DATE\" TEXT," + // 2: curDate
                "\"TOTAL_STEPS\" TEXT);"); // 3: totalSteps
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"step_count\"";
        db.execSQL(sql);
    }

    /**
     * Fills parameters 1 to 4 in column order, each one higher than its cursor offset. Clearing
     * first matters because the statement is reused. A null field is left unbound and so is stored
     * as NULL, which for a new entity with no tableId lets AUTOINCREMENT choose the key.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, StepCountEntity entity) {
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(2, jid);
        }

        String curDate = entity.getCurDate();
        if (curDate != null) {
            stmt.bindString(3, curDate);
        }

        // Step totals are stored as TEXT, so SQL comparisons and ORDER BY on this column go by
        // characters, which puts "9" after "10".
        String totalSteps = entity.getTotalSteps();
        if (totalSteps != null) {
            stmt.bindString(4, totalSteps);
        }
    }

    @Override
    protected final void attachEntity(StepCountEntity entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * 获取主键
     */
    @Override
    public Long getKey(StepCountEntity entity) {
        if (entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    /**
     * 判断是否具有主键
     */
    @Override
    public boolean hasKey(StepCountEntity entity) {
        return entity.getTableId() != null;
    }

    /**
     * 读取表主键
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);

    }


    /**
     * Writing rowId into the entity lets later updates and deletes of the same object find its
     * row.
     */
    @Override
    protected final Long updateKeyAfterInsert(StepCountEntity entity, long rowId) {
        entity.setTableId(rowId);
        return rowId;
    }

    /**
     * offset is where this table's first column sits in the cursor, and it is nonzero when other
     * columns come first. The null checks keep a NULL key as null instead of the 0 that getLong
     * would return.
     */
    @Override
    public StepCountEntity 
    readEntity(Cursor cursor, int offset) {
        StepCountEntity entity = new StepCountEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // curDate
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // totalSteps
        );
        return entity;
    }

    /**
     * 从查询返回的光标中为一个读取实体属性。
     */
    @Override
    public void readEntity(Cursor cursor, StepCountEntity entity, int offset) {
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCurDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTotalSteps(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * Same bindings as the DatabaseStatement version, for Android's own statement type; the two
     * must be kept in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, StepCountEntity entity) {
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(2, jid);
        }

        String curDate = entity.getCurDate();
        if (curDate != null) {
            stmt.bindString(3, curDate);
        }

        String totalSteps = entity.getTotalSteps();
        if (totalSteps != null) {
            stmt.bindString(4, totalSteps);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Ordinals 0 to 3 are the cursor offsets used by readEntity, and the last argument is the SQL
     * column name, so TableId maps to "_id".
     */
    public static class Properties {
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "_id");
        public final static Property Jid = new Property(1, String.class, "jid", false, "JID");
        public final static Property CurDate = new Property(2, String.class, "curDate", false, "CUR_DATE");
        public final static Property TotalSteps = new Property(3, String.class, "totalSteps", false, "TOTAL_STEPS");
    }
}
