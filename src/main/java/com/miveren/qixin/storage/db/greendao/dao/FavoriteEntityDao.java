/*
 * Maps FavoriteEntity objects to rows of the favorites SQLite table for greenDAO's AbstractDao
 * base class. createTable and dropTable manage the schema. The two bindValues overloads copy an
 * entity's fields into a prepared statement for writes, and readKey and both readEntity forms turn
 * cursor columns back into a key or an entity. After an insert, the base class passes the new row
 * id to updateKeyAfterInsert, which stores it in tableId. Properties ordinals, the CREATE column
 * order, the bind slots and the cursor offsets all describe one column order, so any column change
 * must be made in all of them together.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.FavoriteEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "favorites".
 */
public class FavoriteEntityDao extends AbstractDao<FavoriteEntity, Long> {

    /**
     * Table name; createTable and dropTable repeat this literal inside their SQL instead of using
     * the constant, so a rename needs all three edited.
     */
    public static final String TABLENAME = "favorites";

    /**
     * Properties of entity FavoriteEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag) and maps to column _id. Each ordinal n is
         * bound at statement slot n+1 and read at cursor offset+n, so Time (8) binds at slot 9 and
         * is read at offset+8.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "_id");
        public final static Property Jid = new Property(1, String.class, "jid", false, "JID");
        public final static Property Entry_type = new Property(2, Integer.class, "entry_type", false, "ENTRY_TYPE");
        public final static Property Origin_type = new Property(3, Integer.class, "origin_type", false, "ORIGIN_TYPE");
        public final static Property Entry_id = new Property(4, String.class, "entry_id", false, "ENTRY_ID");
        public final static Property Entry_avatar = new Property(5, String.class, "entry_avatar", false, "ENTRY_AVATAR");
        public final static Property Entry_name = new Property(6, String.class, "entry_name", false, "ENTRY_NAME");
        public final static Property Entry_title = new Property(7, String.class, "entry_title", false, "ENTRY_TITLE");
        public final static Property Time = new Property(8, Long.class, "time", false, "TIME");
        public final static Property Entry_image = new Property(9, String.class, "entry_image", false, "ENTRY_IMAGE");
        public final static Property Entry_url = new Property(10, String.class, "entry_url", false, "ENTRY_URL");
        public final static Property Byte_avatar = new Property(11, byte[].class, "byte_avatar", false, "BYTE_AVATAR");
        public final static Property Entry_summary = new Property(12, String.class, "entry_summary", false, "ENTRY_SUMMARY");
        /**
         * Declared with primitive int.class, matching the NOT NULL column, so it is bound and read
         * without a null check.
         */
        public final static Property EnableOuterShare = new Property(13, int.class, "enableOuterShare", false, "ENABLE_OUTER_SHARE");
    }


    /**
     * Session-less constructor; only the table configuration reaches the base class.
     */
    public FavoriteEntityDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to the base class; this DAO keeps no field for it.
     */
    public FavoriteEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, which does nothing
        // when favorites already exists instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals. JID and ENABLE_OUTER_SHARE are NOT
        // NULL, and AUTOINCREMENT on _id gives a NULL id on insert a fresh, never-reused row id.
        db.execSQL("CREATE TABLE " + constraint + "\"favorites\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"JID\" TEXT NOT NULL ," + // 1: jid
                "\"ENTRY_TYPE\" INTEGER," + // 2: entry_type
                "\"ORIGIN_TYPE\" INTEGER," + // 3: origin_type
                "\"ENTRY_ID\" TEXT," + // 4: entry_id
                "\"ENTRY_AVATAR\" TEXT," + // 5: entry_avatar
                "\"ENTRY_NAME\" TEXT," + // 6: entry_name
                "\"ENTRY_TITLE\" TEXT," + // 7: entry_title
                "\"TIME\" INTEGER," + // 8: time
                "\"ENTRY_IMAGE\" TEXT," + // 9: entry_image
                "\"ENTRY_URL\" TEXT," + // 10: entry_url
                "\"BYTE_AVATAR\" BLOB," + // 11: byte_avatar
                "\"ENTRY_SUMMARY\" TEXT," + // 12: entry_summary
                "\"ENABLE_OUTER_SHARE\" INTEGER NOT NULL );"); // 13: enableOuterShare
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail; with true it does
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"favorites\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoriteEntity entity) {
        // The base class reuses prepared statements, and a null field skips its bind, so clearing
        // first is what makes that slot NULL instead of a value left from the previous entity.
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        // A null tableId leaves slot 1 NULL so SQLite assigns the id; a set value targets that
        // exact row.
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
        // Bound without a check, so jid must be non-null here; the JID column is NOT NULL.
        stmt.bindString(2, entity.getJid());

        Integer entry_type = entity.getEntry_type();
        if (entry_type != null) {
            stmt.bindLong(3, entry_type);
        }

        Integer origin_type = entity.getOrigin_type();
        if (origin_type != null) {
            stmt.bindLong(4, origin_type);
        }

        String entry_id = entity.getEntry_id();
        if (entry_id != null) {
            stmt.bindString(5, entry_id);
        }

        String entry_avatar = entity.getEntry_avatar();
        if (entry_avatar != null) {
            stmt.bindString(6, entry_avatar);
        }

        String entry_name = entity.getEntry_name();
        if (entry_name != null) {
            stmt.bindString(7, entry_name);
        }

        String entry_title = entity.getEntry_title();
        if (entry_title != null) {
            stmt.bindString(8, entry_title);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(9, time);
        }

        String entry_image = entity.getEntry_image();
        if (entry_image != null) {
            stmt.bindString(10, entry_image);
        }

        String entry_url = entity.getEntry_url();
        if (entry_url != null) {
            stmt.bindString(11, entry_url);
        }

        byte[] byte_avatar = entity.getByte_avatar();
        if (byte_avatar != null) {
            // The only BLOB column; the raw avatar bytes are bound as-is.
            stmt.bindBlob(12, byte_avatar);
        }

        String entry_summary = entity.getEntry_summary();
        if (entry_summary != null) {
            stmt.bindString(13, entry_summary);
        }
        // getEnableOuterShare yields a primitive, so slot 14 is always set.
        stmt.bindLong(14, entity.getEnableOuterShare());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoriteEntity entity) {
        // Same bindings as the DatabaseStatement overload, but against Android's SQLiteStatement;
        // the two must stay identical slot for slot.
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
        stmt.bindString(2, entity.getJid());

        Integer entry_type = entity.getEntry_type();
        if (entry_type != null) {
            stmt.bindLong(3, entry_type);
        }

        Integer origin_type = entity.getOrigin_type();
        if (origin_type != null) {
            stmt.bindLong(4, origin_type);
        }

        String entry_id = entity.getEntry_id();
        if (entry_id != null) {
            stmt.bindString(5, entry_id);
        }

        String entry_avatar = entity.getEntry_avatar();
        if (entry_avatar != null) {
            stmt.bindString(6, entry_avatar);
        }

        String entry_name = entity.getEntry_name();
        if (entry_name != null) {
            stmt.bindString(7, entry_name);
        }

        String entry_title = entity.getEntry_title();
        if (entry_title != null) {
            stmt.bindString(8, entry_title);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(9, time);
        }

        String entry_image = entity.getEntry_image();
        if (entry_image != null) {
            stmt.bindString(10, entry_image);
        }

        String entry_url = entity.getEntry_url();
        if (entry_url != null) {
            stmt.bindString(11, entry_url);
        }

        byte[] byte_avatar = entity.getByte_avatar();
        if (byte_avatar != null) {
            stmt.bindBlob(12, byte_avatar);
        }

        String entry_summary = entity.getEntry_summary();
        if (entry_summary != null) {
            stmt.bindString(13, entry_summary);
        }
        stmt.bindLong(14, entity.getEnableOuterShare());
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; NULL yields a null key rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public FavoriteEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor: 0 for a plain query,
        // larger when other columns come first. Nullable columns go through isNull so NULL becomes
        // Java null instead of a primitive getter's result. jid and enableOuterShare skip the test
        // because their columns are NOT NULL. Argument order must match the FavoriteEntity
        // constructor.
        FavoriteEntity entity = new FavoriteEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
                cursor.getString(offset + 1), // jid
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // entry_type
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // origin_type
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // entry_id
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // entry_avatar
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // entry_name
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // entry_title
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // time
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // entry_image
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // entry_url
                cursor.isNull(offset + 11) ? null : cursor.getBlob(offset + 11), // byte_avatar
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // entry_summary
                cursor.getInt(offset + 13) // enableOuterShare
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, FavoriteEntity entity, int offset) {
        // Refreshes an existing instance in place, using the same column-to-field mapping as the
        // constructing readEntity; keep both in step.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJid(cursor.getString(offset + 1));
        entity.setEntry_type(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setOrigin_type(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setEntry_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEntry_avatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEntry_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEntry_title(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setEntry_image(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEntry_url(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setByte_avatar(cursor.isNull(offset + 11) ? null : cursor.getBlob(offset + 11));
        entity.setEntry_summary(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEnableOuterShare(cursor.getInt(offset + 13));
     }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(FavoriteEntity entity, long rowId) {
        // Writes the SQLite-generated row id back into tableId, so an entity inserted with a null
        // tableId has its key afterwards; the first insert into an empty table gets 1.
        entity.setTableId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(FavoriteEntity entity) {
        // Null-tolerant: a null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FavoriteEntity entity) {
        // Dereferences entity, so entity must be non-null; true means the entity already carries a
        // row id.
        return entity.getTableId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Constant true, so every FavoriteEntity is reported to the base class as updateable.
        return true;
    }
    
}
