/*
 * Maps RosterEntity objects to rows of the roster SQLite table for greenDAO's AbstractDao, which
 * calls these hooks for every insert, update and load. All nine columns are TEXT except the
 * auto-incremented TABLE_ID key. Writes go through bindValues and then updateKeyAfterInsert, and
 * reads go through readKey and readEntity. The column order in Properties, createTable, the bind
 * positions and the cursor offsets has to stay the same in all four places.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.RosterEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "roster".
 * <p>
 * 通讯录结构Dao
 */
public class RosterEntityDao extends AbstractDao<RosterEntity, Long> {

    /**
     * Name of the table handled by this DAO. createTable and dropTable repeat the name as a
     * literal instead of using this constant.
     */
    public static final String TABLENAME = "roster";

    /**
     * Properties of entity RosterEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor column relative to offset, and ordinal plus one is the bind
         * position. TableId at ordinal 0 is the only primary key.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property Realname = new Property(2, String.class, "realname", false, "REALNAME");
        public final static Property SortKey = new Property(3, String.class, "sortKey", false, "SORT_KEY");
        public final static Property Pinyin = new Property(4, String.class, "pinyin", false, "PINYIN");
        public final static Property Username = new Property(5, String.class, "username", false, "USERNAME");
        public final static Property Alpha = new Property(6, String.class, "alpha", false, "ALPHA");
        public final static Property RosterId = new Property(7, String.class, "rosterId", false, "ROSTER_ID");
        /**
         * Stored as TEXT and read back as a String, not as a boolean or an integer.
         */
        public final static Property IsActive = new Property(8, String.class, "isActive", false, "IS_ACTIVE");
    }


    /**
     * Both constructors only forward the configuration, and optionally the session, to
     * AbstractDao.
     */
    public RosterEntityDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public RosterEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists false, calling this on a database that already has the table throws.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Unlike recent_message, this table gets no unique index. Nothing here stops two rows from
        // sharing the same account or rosterId.
        db.execSQL("CREATE TABLE " + constraint + "\"roster\" (" +
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"REALNAME\" TEXT," + // 2: realname
                "\"SORT_KEY\" TEXT," + // 3: sortKey
                "\"PINYIN\" TEXT," + // 4: pinyin
                "\"USERNAME\" TEXT," + // 5: username
                "\"ALPHA\" TEXT," + // 6: alpha
                "\"ROSTER_ID\" TEXT," + // 7: rosterId
                "\"IS_ACTIVE\" TEXT);"); // 8: isActive
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"roster\"";
        db.execSQL(sql);
    }

    /**
     * Binds tableId to parameter 1 and isActive to parameter 9, one position above each ordinal.
     * This overload and the SQLiteStatement overload must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RosterEntity entity) {
        // Fields that are null are skipped. Clearing first makes them NULL instead of leaving a
        // value bound by an earlier use of the same statement.
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            // A null tableId leaves parameter 1 NULL, so SQLite assigns an id on insert.
            stmt.bindLong(1, tableId);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }

        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(3, realname);
        }

        String sortKey = entity.getSortKey();
        if (sortKey != null) {
            stmt.bindString(4, sortKey);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(5, pinyin);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(6, username);
        }

        String alpha = entity.getAlpha();
        if (alpha != null) {
            stmt.bindString(7, alpha);
        }

        String rosterId = entity.getRosterId();
        if (rosterId != null) {
            stmt.bindString(8, rosterId);
        }

        String isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindString(9, isActive);
        }
    }

    /**
     * Performs the same binding as the overload above, but on Android's SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RosterEntity entity) {
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }

        String realname = entity.getRealname();
        if (realname != null) {
            stmt.bindString(3, realname);
        }

        String sortKey = entity.getSortKey();
        if (sortKey != null) {
            stmt.bindString(4, sortKey);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(5, pinyin);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(6, username);
        }

        String alpha = entity.getAlpha();
        if (alpha != null) {
            stmt.bindString(7, alpha);
        }

        String rosterId = entity.getRosterId();
        if (rosterId != null) {
            stmt.bindString(8, rosterId);
        }

        String isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindString(9, isActive);
        }
    }

    /**
     * A NULL key column yields null instead of being passed to getLong.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Returns null for a null entity and for an entity whose tableId is unset.
     */
    @Override
    public Long getKey(RosterEntity entity) {
        if (entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    /**
     * True once tableId is set, regardless of whether that row is present in the table.
     */
    @Override
    public boolean hasKey(RosterEntity entity) {
        return entity.getTableId() != null;
    }

    /**
     * Returns true. The in-place readEntity overload and updateKeyAfterInsert write through the
     * entity's setters.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Reads nine consecutive columns starting at offset. With offset 2, tableId comes from column
     * 2 and isActive from column 10.
     */
    @Override
    public RosterEntity readEntity(Cursor cursor, int offset) {
        // The argument order must match the RosterEntity constructor. Every column after the key
        // is a String, so a swapped pair would still compile.
        RosterEntity entity = new RosterEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // realname
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sortKey
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pinyin
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // username
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // alpha
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // rosterId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // isActive
        );
        return entity;
    }

    /**
     * Replaces all nine fields, including tableId. A NULL column clears its field instead of
     * keeping the old value.
     */
    @Override
    public void readEntity(Cursor cursor, RosterEntity entity, int offset) {
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRealname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSortKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPinyin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsername(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlpha(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRosterId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsActive(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /**
     * Writes the row id SQLite returned for the insert into tableId, and returns it as the key.
     * For an INTEGER PRIMARY KEY column the row id is the key itself.
     */
    @Override
    protected final Long updateKeyAfterInsert(RosterEntity entity, long rowId) {
        entity.setTableId(rowId);
        return rowId;
    }
}
