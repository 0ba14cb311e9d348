/*
 * Maps PubSubEntity objects to rows of the pubsub_entity table and back, on top of greenDAO's
 * AbstractDao. bindValues writes the seventeen fields into statement parameters 1 to 17 in
 * createTable's column order, the two readEntity methods read them back from a cursor offset, and
 * updateKeyAfterInsert stores the generated row id. createTable also builds a unique index on
 * ACCOUNT and NODE_ID, so each account holds at most one row per node id, and a repeated pair
 * fails with a constraint error. PubSubAttentionDao's deep join reads these same columns placed
 * after its own.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.PubSubEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * The Long key type is the TABLE_ID column, which PubSubAttentionDao's PUBSUB_ENTITY_ID refers to.
 */
public class PubSubEntityDao extends AbstractDao<PubSubEntity, Long> {

    /**
     * Matches the table name written literally in createTable, dropTable and in the LEFT JOIN
     * built by PubSubAttentionDao.getSelectDeep.
     */
    public static final String TABLENAME = "pubsub_entity";

    /** Properties of entity PubSubEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property positions 0 to 16 follow createTable's column order. A column is read at cursor
         * offset plus its position and bound as parameter position plus one, so UpdateTime at 16
         * is parameter 17. TableId is the only primary-key property.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property NodeId = new Property(1, String.class, "nodeId", false, "NODE_ID");
        public final static Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
        /**
         * Integer properties are stored in INTEGER columns, bound with bindLong after widening
         * from int to long, and read back with getInt.
         */
        public final static Property SubState = new Property(3, Integer.class, "subState", false, "SUB_STATE");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property NodeName = new Property(5, String.class, "nodeName", false, "NODE_NAME");
        public final static Property NodePinyin = new Property(6, String.class, "nodePinyin", false, "NODE_PINYIN");
        public final static Property SubCount = new Property(7, Integer.class, "subCount", false, "SUB_COUNT");
        public final static Property NodeType = new Property(8, Integer.class, "nodeType", false, "NODE_TYPE");
        public final static Property Avatar = new Property(9, String.class, "avatar", false, "AVATAR");
        public final static Property CategoryId = new Property(10, Integer.class, "categoryId", false, "CATEGORY_ID");
        public final static Property Publisher = new Property(11, String.class, "publisher", false, "PUBLISHER");
        public final static Property Menu = new Property(12, String.class, "menu", false, "MENU");
        public final static Property MenuState = new Property(13, Integer.class, "menuState", false, "MENU_STATE");
        public final static Property IsClick = new Property(14, Integer.class, "isClick", false, "IS_CLICK");
        public final static Property Administrator = new Property(15, String.class, "administrator", false, "ADMINISTRATOR");
        /**
         * Declared Long, unlike the other numeric non-key properties, so it is bound and read with
         * the long methods.
         */
        public final static Property UpdateTime = new Property(16, Long.class, "updateTime", false, "UPDATE_TIME");
    }


    /**
     * No session is kept here because no method in this DAO uses one.
     */
    public PubSubEntityDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class, and this class stores no reference to it.
     */
    public PubSubEntityDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The same prefix serves both the table and the index statement, so ifNotExists true makes
        // both succeed when the objects already exist.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NODE_ID and ACCOUNT are NOT NULL, which is why bindValues binds them unconditionally and
        // readEntity reads them without isNull. The following unique index on ACCOUNT and NODE_ID
        // makes a second insert with the same pair fail. TABLE_ID uses AUTOINCREMENT, so an insert
        // with it left NULL gets a new id.
        db.execSQL("CREATE TABLE " + constraint + "\"pubsub_entity\" (" +
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"NODE_ID\" TEXT NOT NULL ," + // 1: nodeId
                "\"ACCOUNT\" TEXT NOT NULL ," + // 2: account
                "\"SUB_STATE\" INTEGER," + // 3: subState
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"NODE_NAME\" TEXT," + // 5: nodeName
                "\"NODE_PINYIN\" TEXT," + // 6: nodePinyin
                "\"SUB_COUNT\" INTEGER," + // 7: subCount
                "\"NODE_TYPE\" INTEGER," + // 8: nodeType
                "\"AVATAR\" TEXT," + // 9: avatar
                "\"CATEGORY_ID\" INTEGER," + // 10: categoryId
                "\"PUBLISHER\" TEXT," + // 11: publisher
                "\"MENU\" TEXT," + // 12: menu
                "\"MENU_STATE\" INTEGER," + // 13: menuState
                "\"IS_CLICK\" INTEGER," + // 14: isClick
                "\"ADMINISTRATOR\" TEXT," + // 15: administrator
                "\"UPDATE_TIME\" INTEGER);"); // 16: updateTime
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "pubsubEntityManualIndex ON \"pubsub_entity\"" +
                " (\"ACCOUNT\" ASC," +
                "\"NODE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // SQLite drops a table's indexes with it, so pubsubEntityManualIndex goes too, and
        // createTable rebuilds both.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"pubsub_entity\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings comes first because a reused statement would otherwise keep the previous
     * entity's values in parameters left unbound for nulls. Example: an entity with only nodeId
     * and account set binds parameters 2 and 3, and the other fifteen stay NULL, including
     * TABLE_ID, so the database assigns the id.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PubSubEntity entity) {
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
        // Parameters follow the table's column order, NODE_ID then ACCOUNT, not the index's
        // ACCOUNT then NODE_ID order. Both values must be non-null to match the NOT NULL columns.
        stmt.bindString(2, entity.getNodeId());
        stmt.bindString(3, entity.getAccount());
 
        // The Integer is unboxed and widened to long. A null leaves parameter 4 unbound, so the
        // column stores NULL, not 0.
        Integer subState = entity.getSubState();
        if (subState != null) {
            stmt.bindLong(4, subState);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String nodeName = entity.getNodeName();
        if (nodeName != null) {
            stmt.bindString(6, nodeName);
        }
 
        String nodePinyin = entity.getNodePinyin();
        if (nodePinyin != null) {
            stmt.bindString(7, nodePinyin);
        }
 
        Integer subCount = entity.getSubCount();
        if (subCount != null) {
            stmt.bindLong(8, subCount);
        }
 
        Integer nodeType = entity.getNodeType();
        if (nodeType != null) {
            stmt.bindLong(9, nodeType);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(10, avatar);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(11, categoryId);
        }
 
        String publisher = entity.getPublisher();
        if (publisher != null) {
            stmt.bindString(12, publisher);
        }
 
        String menu = entity.getMenu();
        if (menu != null) {
            stmt.bindString(13, menu);
        }
 
        Integer menuState = entity.getMenuState();
        if (menuState != null) {
            stmt.bindLong(14, menuState);
        }
 
        Integer isClick = entity.getIsClick();
        if (isClick != null) {
            stmt.bindLong(15, isClick);
        }
 
        String administrator = entity.getAdministrator();
        if (administrator != null) {
            stmt.bindString(16, administrator);
        }
 
        // UPDATE_TIME is the last column, so it is parameter 17.
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(17, updateTime);
        }
    }

    /**
     * Mirrors the DatabaseStatement version for the platform SQLiteStatement. Any column change
     * must keep both in the same parameter order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PubSubEntity entity) {
        stmt.clearBindings();
 
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }
        stmt.bindString(2, entity.getNodeId());
        stmt.bindString(3, entity.getAccount());
 
        Integer subState = entity.getSubState();
        if (subState != null) {
            stmt.bindLong(4, subState);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String nodeName = entity.getNodeName();
        if (nodeName != null) {
            stmt.bindString(6, nodeName);
        }
 
        String nodePinyin = entity.getNodePinyin();
        if (nodePinyin != null) {
            stmt.bindString(7, nodePinyin);
        }
 
        Integer subCount = entity.getSubCount();
        if (subCount != null) {
            stmt.bindLong(8, subCount);
        }
 
        Integer nodeType = entity.getNodeType();
        if (nodeType != null) {
            stmt.bindLong(9, nodeType);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(10, avatar);
        }
 
        Integer categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(11, categoryId);
        }
 
        String publisher = entity.getPublisher();
        if (publisher != null) {
            stmt.bindString(12, publisher);
        }
 
        String menu = entity.getMenu();
        if (menu != null) {
            stmt.bindString(13, menu);
        }
 
        Integer menuState = entity.getMenuState();
        if (menuState != null) {
            stmt.bindLong(14, menuState);
        }
 
        Integer isClick = entity.getIsClick();
        if (isClick != null) {
            stmt.bindLong(15, isClick);
        }
 
        String administrator = entity.getAdministrator();
        if (administrator != null) {
            stmt.bindString(16, administrator);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(17, updateTime);
        }
    }

    /**
     * Storing rowId in tableId lets getKey and hasKey see the id the database assigned on insert.
     */
    @Override
    protected final Long updateKeyAfterInsert(PubSubEntity entity, long rowId) {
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
     * Column positions are relative to offset. This DAO's own queries start at 0, while
     * PubSubAttentionDao's deep load places these columns after its seven, so with offset 7
     * updateTime comes from column 23. Nullable columns go through isNull because Cursor does not
     * define what getInt or getLong return for NULL.
     */
    @Override
    public PubSubEntity readEntity(Cursor cursor, int offset) {
        PubSubEntity entity = new PubSubEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
            cursor.getString(offset + 1), // nodeId
            cursor.getString(offset + 2), // account
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // subState
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nodeName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nodePinyin
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // subCount
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // nodeType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // avatar
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // categoryId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // publisher
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // menu
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // menuState
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // isClick
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // administrator
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16) // updateTime
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity with the same layout as the constructor-based
     * reader, including setting nullable fields back to null.
     */
    @Override
    public void readEntity(Cursor cursor, PubSubEntity entity, int offset) {
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNodeId(cursor.getString(offset + 1));
        entity.setAccount(cursor.getString(offset + 2));
        entity.setSubState(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNodeName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNodePinyin(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSubCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setNodeType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setAvatar(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCategoryId(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setPublisher(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMenu(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMenuState(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setIsClick(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setAdministrator(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUpdateTime(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
     }

    /**
     * A null entity yields a null key instead of throwing.
     */
    @Override
    public Long getKey(PubSubEntity entity) {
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
    public boolean hasKey(PubSubEntity entity) {
        return entity.getTableId() != null;
    }

    /**
     * Returning true lets the base class run updates on these entities.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
