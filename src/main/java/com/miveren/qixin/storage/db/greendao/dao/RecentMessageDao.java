/*
 * Maps RecentMessage objects to rows of the recent_message SQLite table for greenDAO's
 * AbstractDao, which drives all reads and writes through the hooks defined here. createTable and
 * dropTable manage the schema, including a unique index over account plus conversation id. On a
 * write the base class has bindValues fill a prepared statement from the entity's 21 fields, and
 * after an insert it has updateKeyAfterInsert copy the new row id into tableId. On a read it uses
 * readKey and one of the readEntity overloads against a cursor. The column order in Properties,
 * the CREATE TABLE statement, the bind positions and the cursor offsets must all change together.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.storage.db.entity.RecentMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "recent_message".
 * <p>
 * 最近消息Dao
 */
public class RecentMessageDao extends AbstractDao<RecentMessage, Long> {

    /**
     * Name of the table handled by this DAO. createTable and dropTable spell the name out as a
     * literal instead of using this constant, so a rename must touch all three.
     */
    public static final String TABLENAME = "recent_message";

    /**
     * Properties of entity RecentMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the cursor column relative to offset in readEntity, and ordinal
         * plus one is the bind position in bindValues. TableId at ordinal 0 is the only property
         * flagged as primary key.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property Account = new Property(1, String.class, "account", false, "ACCOUNT");
        /**
         * Account and ConversationId together form the unique index created in createTable, so a
         * query on both non-null values matches at most one row.
         */
        public final static Property ConversationId = new Property(2, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property ChatType = new Property(3, Integer.class, "chatType", false, "CHAT_TYPE");
        public final static Property SubMsgType = new Property(4, Integer.class, "subMsgType", false, "SUB_MSG_TYPE");
        public final static Property AvatarBlob = new Property(5, String.class, "avatarBlob", false, "AVATAR_BLOB");
        public final static Property AvatarUrl = new Property(6, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property ConversationName = new Property(7, String.class, "conversationName", false, "CONVERSATION_NAME");
        public final static Property Pinyin = new Property(8, String.class, "pinyin", false, "PINYIN");
        public final static Property LastMsgTime = new Property(9, Long.class, "lastMsgTime", false, "LAST_MSG_TIME");
        public final static Property LastMsgText = new Property(10, String.class, "lastMsgText", false, "LAST_MSG_TEXT");
        public final static Property DraftText = new Property(11, String.class, "draftText", false, "DRAFT_TEXT");
        /**
         * Stored as TEXT and read back as a String, not as a boolean or an integer.
         */
        public final static Property IsActive = new Property(12, String.class, "isActive", false, "IS_ACTIVE");
        public final static Property TopType = new Property(13, Integer.class, "topType", false, "TOP_TYPE");
        public final static Property TopState = new Property(14, Integer.class, "topState", false, "TOP_STATE");
        public final static Property TopMode = new Property(15, Integer.class, "topMode", false, "TOP_MODE");
        public final static Property TopSync = new Property(16, Integer.class, "topSync", false, "TOP_SYNC");
        public final static Property TopSequence = new Property(17, Integer.class, "topSequence", false, "TOP_SEQUENCE");
        public final static Property TopUpdateTime = new Property(18, Long.class, "topUpdateTime", false, "TOP_UPDATE_TIME");
        public final static Property TopOperateTime = new Property(19, Long.class, "topOperateTime", false, "TOP_OPERATE_TIME");
        public final static Property Remark = new Property(20, String.class, "remark", false, "REMARK");
    }


    /**
     * Both constructors only pass the configuration, and optionally the session, on to
     * AbstractDao.
     */
    public RecentMessageDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public RecentMessageDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table statement and the index statement get IF NOT
        // EXISTS, so running this against an existing schema changes nothing. With false, a second
        // call fails because the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows. The unique index that
        // follows, named item, makes a plain insert of a second row with the same (ACCOUNT,
        // CONVERSATION_ID) pair fail. SQLite treats NULLs as distinct in a unique index, so rows
        // with a null account or conversation id are not limited by it.
        db.execSQL("CREATE TABLE " + constraint + "\"recent_message\" (" +
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"ACCOUNT\" TEXT," + // 1: account
                "\"CONVERSATION_ID\" TEXT," + // 2: conversationId
                "\"CHAT_TYPE\" INTEGER," + // 3: chatType
                "\"SUB_MSG_TYPE\" INTEGER," + // 4: subMsgType
                "\"AVATAR_BLOB\" TEXT," + // 5: avatarBlob
                "\"AVATAR_URL\" TEXT," + // 6: avatarUrl
                "\"CONVERSATION_NAME\" TEXT," + // 7: conversationName
                "\"PINYIN\" TEXT," + // 8: pinyin
                "\"LAST_MSG_TIME\" INTEGER," + // 9: lastMsgTime
                "\"LAST_MSG_TEXT\" TEXT," + // 10: lastMsgText
                "\"DRAFT_TEXT\" TEXT," + // 11: draftText
                "\"IS_ACTIVE\" TEXT," + // 12: isActive
                "\"TOP_TYPE\" INTEGER," + // 13: topType
                "\"TOP_STATE\" INTEGER," + // 14: topState
                "\"TOP_MODE\" INTEGER," + // 15: topMode
                "\"TOP_SYNC\" INTEGER," + // 16: topSync
                "\"TOP_SEQUENCE\" INTEGER," + // 17: topSequence
                "\"TOP_UPDATE_TIME\" INTEGER," + // 18: topUpdateTime
                "\"TOP_OPERATE_TIME\" INTEGER," + // 19: topOperateTime
                "\"REMARK\" TEXT);"); // 20: remark
        // 添加联合索引
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "item ON \"recent_message\" (\"ACCOUNT\" ASC,\"CONVERSATION_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // SQLite drops the item index together with the table, so no separate DROP INDEX is
        // needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"recent_message\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity. Bind positions are one-based:
     * ordinal 0 (tableId) goes to parameter 1 and ordinal 20 (remark) goes to parameter 21. This
     * overload and the SQLiteStatement overload below must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentMessage entity) {
        // A null field is simply left unbound. If the statement is reused, clearing it first is
        // what makes those fields NULL instead of carrying over the previous entity's values.
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            // When tableId is null, parameter 1 stays NULL, so on insert SQLite assigns the next
            // AUTOINCREMENT id. updateKeyAfterInsert then writes that id back into the entity.
            stmt.bindLong(1, tableId);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }

        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(3, conversationId);
        }

        Integer chatType = entity.getChatType();
        if (chatType != null) {
            // The Integer is widened to long for binding. readEntity reads it back with getInt.
            stmt.bindLong(4, chatType);
        }

        Integer subMsgType = entity.getSubMsgType();
        if (subMsgType != null) {
            stmt.bindLong(5, subMsgType);
        }

        String avatarBlob = entity.getAvatarBlob();
        if (avatarBlob != null) {
            stmt.bindString(6, avatarBlob);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(7, avatarUrl);
        }

        String conversationName = entity.getConversationName();
        if (conversationName != null) {
            stmt.bindString(8, conversationName);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(9, pinyin);
        }

        Long lastMsgTime = entity.getLastMsgTime();
        if (lastMsgTime != null) {
            stmt.bindLong(10, lastMsgTime);
        }

        String lastMsgText = entity.getLastMsgText();
        if (lastMsgText != null) {
            stmt.bindString(11, lastMsgText);
        }

        String draftText = entity.getDraftText();
        if (draftText != null) {
            stmt.bindString(12, draftText);
        }

        String isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindString(13, isActive);
        }

        Integer topType = entity.getTopType();
        if (topType != null) {
            stmt.bindLong(14, topType);
        }

        Integer topState = entity.getTopState();
        if (topState != null) {
            stmt.bindLong(15, topState);
        }

        Integer topMode = entity.getTopMode();
        if (topMode != null) {
            stmt.bindLong(16, topMode);
        }

        Integer topSync = entity.getTopSync();
        if (topSync != null) {
            stmt.bindLong(17, topSync);
        }

        Integer topSequence = entity.getTopSequence();
        if (topSequence != null) {
            stmt.bindLong(18, topSequence);
        }

        Long topUpdateTime = entity.getTopUpdateTime();
        if (topUpdateTime != null) {
            stmt.bindLong(19, topUpdateTime);
        }

        Long topOperateTime = entity.getTopOperateTime();
        if (topOperateTime != null) {
            stmt.bindLong(20, topOperateTime);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(21, remark);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but against Android's
     * SQLiteStatement directly. Positions and null handling must match that overload exactly.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentMessage entity) {
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(2, account);
        }

        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(3, conversationId);
        }

        Integer chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindLong(4, chatType);
        }

        Integer subMsgType = entity.getSubMsgType();
        if (subMsgType != null) {
            stmt.bindLong(5, subMsgType);
        }

        String avatarBlob = entity.getAvatarBlob();
        if (avatarBlob != null) {
            stmt.bindString(6, avatarBlob);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(7, avatarUrl);
        }

        String conversationName = entity.getConversationName();
        if (conversationName != null) {
            stmt.bindString(8, conversationName);
        }

        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(9, pinyin);
        }

        Long lastMsgTime = entity.getLastMsgTime();
        if (lastMsgTime != null) {
            stmt.bindLong(10, lastMsgTime);
        }

        String lastMsgText = entity.getLastMsgText();
        if (lastMsgText != null) {
            stmt.bindString(11, lastMsgText);
        }

        String draftText = entity.getDraftText();
        if (draftText != null) {
            stmt.bindString(12, draftText);
        }

        String isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindString(13, isActive);
        }

        Integer topType = entity.getTopType();
        if (topType != null) {
            stmt.bindLong(14, topType);
        }

        Integer topState = entity.getTopState();
        if (topState != null) {
            stmt.bindLong(15, topState);
        }

        Integer topMode = entity.getTopMode();
        if (topMode != null) {
            stmt.bindLong(16, topMode);
        }

        Integer topSync = entity.getTopSync();
        if (topSync != null) {
            stmt.bindLong(17, topSync);
        }

        Integer topSequence = entity.getTopSequence();
        if (topSequence != null) {
            stmt.bindLong(18, topSequence);
        }

        Long topUpdateTime = entity.getTopUpdateTime();
        if (topUpdateTime != null) {
            stmt.bindLong(19, topUpdateTime);
        }

        Long topOperateTime = entity.getTopOperateTime();
        if (topOperateTime != null) {
            stmt.bindLong(20, topOperateTime);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(21, remark);
        }
    }

    /**
     * Reads only the primary key from the row's first column. A NULL column gives null instead of
     * calling getLong on it.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Returns null both for a null entity and for an entity whose tableId is unset.
     */
    @Override
    public Long getKey(RecentMessage entity) {
        if (entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    /**
     * An entity counts as keyed as soon as tableId is non-null, whether or not a row with that id
     * exists in the table.
     */
    @Override
    public boolean hasKey(RecentMessage entity) {
        return entity.getTableId() != null;
    }

    /**
     * Returns true. The entity has a setter for every column, and both the in-place readEntity
     * overload and updateKeyAfterInsert rely on those setters.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Builds a new RecentMessage from 21 consecutive cursor columns starting at offset. With
     * offset 0, tableId comes from column 0 and remark from column 20. With offset 5, they come
     * from columns 5 and 25.
     */
    @Override
    public RecentMessage readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL becomes a null wrapper instead of
        // going through getLong, getInt or getString. The arguments must follow the RecentMessage
        // constructor's parameter order. The compiler checks only their types, so two swapped
        // String columns would still compile.
        RecentMessage entity = new RecentMessage(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // account
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // conversationId
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // chatType
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // subMsgType
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatarBlob
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatarUrl
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // conversationName
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // pinyin
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // lastMsgTime
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lastMsgText
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // draftText
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // isActive
                cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // topType
                cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // topState
                cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // topMode
                cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // topSync
                cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // topSequence
                cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // topUpdateTime
                cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // topOperateTime
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // remark
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity, tableId included, using the same column layout
     * as the overload above. A NULL column sets its field to null rather than keeping the old
     * value.
     */
    @Override
    public void readEntity(Cursor cursor, RecentMessage entity, int offset) {
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConversationId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChatType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSubMsgType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setAvatarBlob(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatarUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setConversationName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPinyin(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastMsgTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setLastMsgText(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDraftText(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsActive(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTopType(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setTopState(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setTopMode(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setTopSync(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setTopSequence(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setTopUpdateTime(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setTopOperateTime(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setRemark(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
    }

    /**
     * Stores the row id SQLite returned for the insert as tableId, and returns it as the key.
     * Because TABLE_ID is declared INTEGER PRIMARY KEY, the row id and the column value are the
     * same number.
     */
    @Override
    protected final Long updateKeyAfterInsert(RecentMessage entity, long rowId) {
        entity.setTableId(rowId);
        return rowId;
    }
}
