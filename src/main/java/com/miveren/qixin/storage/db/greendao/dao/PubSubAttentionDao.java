/*
 * Maps PubSubAttention objects to rows of the pubsub_attention table and back, on top of
 * greenDAO's AbstractDao. bindValues writes an entity's fields into statement parameters 1 to 7 in
 * the column order of createTable, readEntity reads them back by cursor offset, and
 * updateKeyAfterInsert copies the generated row id into the entity. Deep loading joins each row to
 * the pubsub_entity row whose TABLE_ID equals PUBSUB_ENTITY_ID. getSelectDeep builds that join
 * once, and loadCurrentDeep reads the attention columns first and the entity columns right after
 * them. attachEntity and every deep method use the daoSession field, which only the two-argument
 * constructor sets.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.PubSubAttention;
import com.miveren.qixin.storage.db.entity.PubSubEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.SqlUtils;

/**
 * The Long key type is the TABLE_ID column, read by readKey and filled in by updateKeyAfterInsert.
 */
public class PubSubAttentionDao extends AbstractDao<PubSubAttention, Long> {

    /**
     * Matches the table name written literally in createTable, dropTable and the FROM clause of
     * getSelectDeep, so a rename must touch all four.
     */
    public static final String TABLENAME = "pubsub_attention";

    /** Properties of entity PubSubAttention.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: cursor reads use offset plus this value and
         * statement binds use this value plus one, so TableId is column 0 and parameter 1. TableId
         * is the only property flagged as primary key.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        public final static Property AttentionNodeId = new Property(2, String.class, "attentionNodeId", false, "ATTENTION_NODE_ID");
        public final static Property AttentionNodeName = new Property(3, String.class, "attentionNodeName", false, "ATTENTION_NODE_NAME");
        public final static Property Pinyin = new Property(4, String.class, "pinyin", false, "PINYIN");
        public final static Property Alpha = new Property(5, String.class, "alpha", false, "ALPHA");
        /**
         * Holds the TABLE_ID of a pubsub_entity row. getSelectDeep joins on it, and a null here
         * leaves the joined columns NULL.
         */
        public final static Property PubSubEntityID = new Property(6, Long.class, "pubSubEntityID", false, "PUBSUB_ENTITY_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, and then attachEntity passes null and
     * getSelectDeep and loadCurrentDeep cannot reach the PubSubEntityDao.
     */
    private DaoSession daoSession;

    /**
     * Cache for the join SQL. It is built on the first getSelectDeep call and reused after that,
     * because the column lists it is made from do not change.
     */
    private String selectDeep;

    public PubSubAttentionDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public PubSubAttentionDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The trailing space lets the clause sit directly before the quoted table name. With false
        // the statement is a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ACCOUNT and ATTENTION_NODE_ID are NOT NULL, which is why bindValues binds them without a
        // null check and readEntity reads them without isNull. TABLE_ID uses AUTOINCREMENT, so an
        // insert with it left NULL gets a new id.
        db.execSQL("CREATE TABLE " + constraint + "\"pubsub_attention\" (" +
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"ACCOUNT\" TEXT NOT NULL ," + // 1: account
                "\"ATTENTION_NODE_ID\" TEXT NOT NULL ," + // 2: attentionNodeId
                "\"ATTENTION_NODE_NAME\" TEXT," + // 3: attentionNodeName
                "\"PINYIN\" TEXT," + // 4: pinyin
                "\"ALPHA\" TEXT," + // 5: alpha
                "\"PUBSUB_ENTITY_ID\" INTEGER);"); // 6: pubSubEntityID
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"pubsub_attention\"";
        db.execSQL(sql);
    }

    /**
     * Runs the base attach first and then gives the entity this DAO's session.
     */
    @Override
    protected final void attachEntity(PubSubAttention entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * clearBindings must come first because the statement is reused between entities, so a null
     * field would otherwise keep the previous entity's value. Example: tableId null and alpha null
     * leave parameters 1 and 6 unbound, which SQLite treats as NULL, so the row gets a generated
     * id and a NULL ALPHA.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PubSubAttention entity) {
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
        // Account and attentionNodeId are bound unconditionally and must be non-null, matching
        // their NOT NULL columns.
        stmt.bindString(2, entity.getAccount());
        stmt.bindString(3, entity.getAttentionNodeId());
 
        String attentionNodeName = entity.getAttentionNodeName();
        if (attentionNodeName != null) {
            stmt.bindString(4, attentionNodeName);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(5, pinyin);
        }
 
        String alpha = entity.getAlpha();
        if (alpha != null) {
            stmt.bindString(6, alpha);
        }
 
        Long pubSubEntityID = entity.getPubSubEntityID();
        if (pubSubEntityID != null) {
            stmt.bindLong(7, pubSubEntityID);
        }
    }

    /**
     * Mirrors the DatabaseStatement version for the platform SQLiteStatement, and the two must
     * keep the same parameter numbering.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PubSubAttention entity) {
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
        stmt.bindString(2, entity.getAccount());
        stmt.bindString(3, entity.getAttentionNodeId());
 
        String attentionNodeName = entity.getAttentionNodeName();
        if (attentionNodeName != null) {
            stmt.bindString(4, attentionNodeName);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(5, pinyin);
        }
 
        String alpha = entity.getAlpha();
        if (alpha != null) {
            stmt.bindString(6, alpha);
        }
 
        Long pubSubEntityID = entity.getPubSubEntityID();
        if (pubSubEntityID != null) {
            stmt.bindLong(7, pubSubEntityID);
        }
    }

    /**
     * Storing rowId in tableId lets getKey and hasKey see the id the database assigned on insert.
     */
    @Override
    protected final Long updateKeyAfterInsert(PubSubAttention entity, long rowId) {
        entity.setTableId(rowId);
        return rowId;
    }

    /**
     * The key is the first column at the given offset, and NULL maps to null instead of 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * The offset lets the same reader start at column 0 or after other columns in a joined row.
     * The nullable columns are checked with isNull because Cursor does not define what getLong or
     * getString return for NULL.
     */
    @Override
    public PubSubAttention readEntity(Cursor cursor, int offset) {
        PubSubAttention entity = new PubSubAttention(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.getString(offset + 1), // account
            cursor.getString(offset + 2), // attentionNodeId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // attentionNodeName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pinyin
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // alpha
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // pubSubEntityID
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity, including setting nullable fields back to
     * null, with the same column layout as the constructor-based reader.
     */
    @Override
    public void readEntity(Cursor cursor, PubSubAttention entity, int offset) {
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.getString(offset + 1));
        entity.setAttentionNodeId(cursor.getString(offset + 2));
        entity.setAttentionNodeName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPinyin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAlpha(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPubSubEntityID(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }

    /**
     * A null entity yields a null key instead of throwing.
     */
    @Override
    public Long getKey(PubSubAttention entity) {
        if(entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    /**
     * Reports false for an entity that has not been inserted yet. Unlike getKey, it needs a
     * non-null entity.
     */
    @Override
    public boolean hasKey(PubSubAttention entity) {
        return entity.getTableId() != null;
    }

    /**
     * Returning true lets the base class run updates on these entities.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Produces SELECT, then the T. columns of this table, a comma, the T0. columns of
     * pubsub_entity, then FROM pubsub_attention T LEFT JOIN pubsub_entity T0 on PUBSUB_ENTITY_ID.
     * The LEFT JOIN keeps attention rows with no matching entity, whose T0 columns come back NULL.
     * The trailing space lets callers append WHERE directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getPubSubEntityDao().getAllColumns());
            builder.append(" FROM pubsub_attention T");
            builder.append(" LEFT JOIN pubsub_entity T0 ON T.\"PUBSUB_ENTITY_ID\"=T0.\"TABLE_ID\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    /**
     * The attention columns start at 0, so the joined entity's columns start right after them:
     * with seven attention properties, offset is 7 and the entity's TABLE_ID is cursor column 7.
     * The lock flag goes to the base loader for the attention entity only.
     */
    protected PubSubAttention loadCurrentDeep(Cursor cursor, boolean lock) {
        PubSubAttention entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        PubSubEntity pubSubEntity = loadCurrentOther(daoSession.getPubSubEntityDao(), cursor, offset);
        entity.setPubSubEntity(pubSubEntity);

        return entity;    
    }

    /**
     * A null key returns null without a query. The WHERE clause compares T's primary key column
     * with one placeholder bound to key.toString(). No row gives null, more than one throws
     * IllegalStateException with the count, and the cursor is closed in every case.
     */
    public PubSubAttention loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PubSubAttention objects. */    
    public List<PubSubAttention> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count. The identity scope is locked once for the whole loop
        // with room reserved for count entries, which is why each loadCurrentDeep call passes lock
        // false. The finally block unlocks even when a read throws. An empty cursor gives an empty
        // list without locking, and the cursor is left open.
        int count = cursor.getCount();
        List<PubSubAttention> list = new ArrayList<PubSubAttention>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Wraps loadAllDeepFromCursor so the cursor is closed even when reading throws.
     */
    protected List<PubSubAttention> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PubSubAttention> queryDeep(String where, String... selectionArg) {
        // The where text is appended straight after the join SQL, so it must start with a keyword
        // such as WHERE. Both tables have TABLE_ID and ACCOUNT, so columns need the T or T0
        // prefix. Example: where WHERE T."ACCOUNT"=? with one argument gives every joined row for
        // that account.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
