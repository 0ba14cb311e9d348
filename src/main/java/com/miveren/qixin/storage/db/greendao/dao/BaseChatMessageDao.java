/*
 * Maps BaseChatMessage entities to rows of the SQLite table base_chat_message through greenDAO's
 * AbstractDao, keyed by the Long tableId. The Properties ordinals, the column order in
 * createTable, the 1-based bind positions in both bindValues overloads and the cursor offsets in
 * readKey and readEntity all follow one fixed sequence of 27 columns, so any change to a column
 * must be made in every one of those places. Enum, content-object and list fields are never stored
 * directly; each passes through its own converter instance, turned into an integer or string on
 * write and rebuilt from it on read. After an insert, greenDAO calls updateKeyAfterInsert so the
 * entity picks up its generated tableId.
 */
package com.miveren.qixin.storage.db.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.MentionedType;
import com.miveren.qixin.storage.db.entity.BaseChatMessage;
import com.miveren.qixin.storage.db.entity.DirectionConvert;
import com.miveren.qixin.storage.db.entity.FileContent;
import com.miveren.qixin.storage.db.entity.FileContentConvert;
import com.miveren.qixin.storage.db.entity.MentionedTypeConvert;
import com.miveren.qixin.storage.db.entity.MsgContentTypeConvert;
import com.miveren.qixin.storage.db.entity.MsgStatusConvert;
import com.miveren.qixin.storage.db.entity.MsgTypeConvert;
import com.miveren.qixin.storage.db.entity.PubSubItemContent;
import com.miveren.qixin.storage.db.entity.PubSubItemContentListConvert;
import com.miveren.qixin.storage.db.entity.ReadStatusConvert;
import com.miveren.qixin.storage.db.entity.RuiXinCallContent;
import com.miveren.qixin.storage.db.entity.RuiXinCallContentConvert;
import com.miveren.qixin.storage.db.entity.ShareContent;
import com.miveren.qixin.storage.db.entity.ShareContentConvert;
import com.miveren.qixin.storage.db.entity.StringColumnConverter;
import com.miveren.qixin.storage.db.entity.TextContent;
import com.miveren.qixin.storage.db.entity.TextContentConvert;
import com.miveren.qixin.storage.db.entity.VCardContent;
import com.miveren.qixin.storage.db.entity.VCardContentConvert;
import com.miveren.qixin.utils.global.RuiXinEnum;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for BaseChatMessage whose primary key type is Long, matching the TABLE_ID column declared as
 * INTEGER PRIMARY KEY AUTOINCREMENT.
 */
public class BaseChatMessageDao extends AbstractDao<BaseChatMessage, Long> {

    /**
     * Table name exposed for raw queries; createTable and dropTable repeat the same literal
     * instead of reading this constant, so a rename must touch all three.
     */
    public static final String TABLENAME = "base_chat_message";

    /**
     * Properties of entity BaseChatMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal, which is both the cursor column offset
         * used in readEntity and one less than the bind position used in bindValues; only TableId
         * has the primary-key flag set to true.
         */
        public final static Property TableId = new Property(0, Long.class, "tableId", true, "TABLE_ID");
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property Account = new Property(2, String.class, "account", false, "ACCOUNT");
        public final static Property FromId = new Property(3, String.class, "fromId", false, "FROM_ID");
        public final static Property ToId = new Property(4, String.class, "toId", false, "TO_ID");
        public final static Property Direction = new Property(5, Integer.class, "direction", false, "DIRECTION");
        public final static Property ConversationId = new Property(6, String.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property ConversationName = new Property(7, String.class, "conversationName", false, "CONVERSATION_NAME");
        public final static Property AvatarUrl = new Property(8, String.class, "avatarUrl", false, "AVATAR_URL");
        /**
         * The only property typed with a primitive long rather than a wrapper, which matches the
         * NOT NULL constraint on MSG_SERVER_TIME and the unconditional bind and read of that
         * column.
         */
        public final static Property MsgServerTime = new Property(9, long.class, "msgServerTime", false, "MSG_SERVER_TIME");
        public final static Property MsgStatus = new Property(10, Integer.class, "msgStatus", false, "MSG_STATUS");
        public final static Property Version = new Property(11, Integer.class, "version", false, "VERSION");
        public final static Property Domain = new Property(12, String.class, "domain", false, "DOMAIN");
        public final static Property Event = new Property(13, String.class, "event", false, "EVENT");
        public final static Property KeyWord = new Property(14, String.class, "keyWord", false, "KEY_WORD");
        public final static Property MsgType = new Property(15, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property MsgContentType = new Property(16, Integer.class, "msgContentType", false, "MSG_CONTENT_TYPE");
        /**
         * The content properties from here through RuiXinCallContent are declared as Long because
         * their converters turn each content object into a long value for an INTEGER column, not
         * because the entity field itself is a number.
         */
        public final static Property TextMsgContent = new Property(17, Long.class, "textMsgContent", false, "TEXT_MSG_CONTENT");
        public final static Property FileMsgContent = new Property(18, Long.class, "fileMsgContent", false, "FILE_MSG_CONTENT");
        public final static Property VCardMsgContent = new Property(19, Long.class, "vCardMsgContent", false, "V_CARD_MSG_CONTENT");
        public final static Property ShareMsgContent = new Property(20, Long.class, "shareMsgContent", false, "SHARE_MSG_CONTENT");
        public final static Property PubsubMsgContents = new Property(21, Long.class, "pubsubMsgContents", false, "PUBSUB_MSG_CONTENTS");
        public final static Property RuiXinCallContent = new Property(22, Long.class, "ruiXinCallContent", false, "RUI_XIN_CALL_CONTENT");
        public final static Property MentionedType = new Property(23, Integer.class, "mentionedType", false, "MENTIONED_TYPE");
        /**
         * Declared as String because the List<String> on the entity is flattened into one TEXT
         * column by StringColumnConverter.
         */
        public final static Property MentionedList = new Property(24, String.class, "mentionedList", false, "MENTIONED_LIST");
        public final static Property Remark = new Property(25, String.class, "remark", false, "REMARK");
        public final static Property ReadStatus = new Property(26, Integer.class, "readStatus", false, "READ_STATUS");
    }

    ;

    /**
     * One converter per non-primitive field; each instance is used in both directions,
     * convertToDatabaseValue in bindValues and convertToEntityProperty in both readEntity methods,
     * so swapping a converter changes how existing rows are read back.
     */
    private final DirectionConvert directionConverter = new DirectionConvert();
    private final MsgStatusConvert msgStatusConverter = new MsgStatusConvert();
    private final MsgTypeConvert msgTypeConverter = new MsgTypeConvert();
    private final MsgContentTypeConvert msgContentTypeConverter = new MsgContentTypeConvert();
    /**
     * The five single-content converters here and the pubsub list converter below map content
     * objects to the long values held in the INTEGER columns 17 to 22.
     */
    private final TextContentConvert textMsgContentConverter = new TextContentConvert();
    private final FileContentConvert fileMsgContentConverter = new FileContentConvert();
    private final VCardContentConvert vCardMsgContentConverter = new VCardContentConvert();
    private final ShareContentConvert shareMsgContentConverter = new ShareContentConvert();
    private final PubSubItemContentListConvert pubsubMsgContentsConverter = new PubSubItemContentListConvert();
    private final RuiXinCallContentConvert ruiXinCallContentConverter = new RuiXinCallContentConvert();
    private final MentionedTypeConvert mentionedTypeConverter = new MentionedTypeConvert();
    /**
     * Turns the mentioned List<String> into one string for the MENTIONED_LIST column and back
     * again when a row is read.
     */
    private final StringColumnConverter mentionedListConverter = new StringColumnConverter();
    private final ReadStatusConvert readStatusConverter = new ReadStatusConvert();


    /**
     * Session handed to each entity in attachEntity; it stays null when the single-argument
     * constructor is used, and in that case entities are given a null session.
     */
    private DaoSession daoSession;


    /**
     * Builds the DAO without a session, leaving daoSession null for attachEntity.
     */
    public BaseChatMessageDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps its own reference to the session as well as passing it to AbstractDao, because
     * attachEntity needs it to hand to each loaded or inserted entity.
     */
    public BaseChatMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Property ordinals; only MSG_SERVER_TIME is NOT NULL, so
        // every other column may be left NULL by bindValues when the entity field is null.
        db.execSQL("CREATE TABLE " + constraint + "\"base_chat_message\" (" + //
                "\"TABLE_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: tableId
                "\"MESSAGE_ID\" TEXT," + // 1: messageId
                "\"ACCOUNT\" TEXT," + // 2: account
                "\"FROM_ID\" TEXT," + // 3: fromId
                "\"TO_ID\" TEXT," + // 4: toId
                "\"DIRECTION\" INTEGER," + // 5: direction
                "\"CONVERSATION_ID\" TEXT," + // 6: conversationId
                "\"CONVERSATION_NAME\" TEXT," + // 7: conversationName
                "\"AVATAR_URL\" TEXT," + // 8: avatarUrl
                "\"MSG_SERVER_TIME\" INTEGER NOT NULL ," + // 9: msgServerTime
                "\"MSG_STATUS\" INTEGER," + // 10: msgStatus
                "\"VERSION\" INTEGER," + // 11: version
                "\"DOMAIN\" TEXT," + // 12: domain
                "\"EVENT\" TEXT," + // 13: event
                "\"KEY_WORD\" TEXT," + // 14: keyWord
                "\"MSG_TYPE\" INTEGER," + // 15: msgType
                "\"MSG_CONTENT_TYPE\" INTEGER," + // 16: msgContentType
                "\"TEXT_MSG_CONTENT\" INTEGER," + // 17: textMsgContent
                "\"FILE_MSG_CONTENT\" INTEGER," + // 18: fileMsgContent
                "\"V_CARD_MSG_CONTENT\" INTEGER," + // 19: vCardMsgContent
                "\"SHARE_MSG_CONTENT\" INTEGER," + // 20: shareMsgContent
                "\"PUBSUB_MSG_CONTENTS\" INTEGER," + // 21: pubsubMsgContents
                "\"RUI_XIN_CALL_CONTENT\" INTEGER," + //22: ruiXinCallContent
                "\"MENTIONED_TYPE\" INTEGER," + // 23: mentionedType
                "\"MENTIONED_LIST\" TEXT," + // 24: mentionedList
                "\"REMARK\" TEXT," + // 25: remark
                "\"READ_STATUS\" INTEGER" + // 26: readStatus
                ");");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table succeeds silently; with false, SQLite
        // reports an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"base_chat_message\"";
        db.execSQL(sql);
    }

    @Override
    protected final void attachEntity(BaseChatMessage entity) {
        // The superclass registers the entity first, and then the session is injected so the
        // entity can reach other DAOs through it.
        super.attachEntity(entity);
        // Passes daoSession even when it is null, which happens when the DAO was built with the
        // config-only constructor.
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, BaseChatMessage entity) {
        // Statements are reused across entities and null fields are skipped rather than bound, so
        // clearing first resets every position to NULL; without it a null field would keep the
        // previous entity's value.
        stmt.clearBindings();

        // A null tableId leaves position 1 unbound (NULL), which lets INTEGER PRIMARY KEY
        // AUTOINCREMENT assign a new id on insert; a set tableId is written as given.
        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }

        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(4, fromId);
        }

        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(5, toId);
        }

        // Bind positions are the Property ordinal plus one because SQLite bind indexes start at 1,
        // so direction with ordinal 5 goes to position 6; e.g. an entity with a null tableId,
        // messageId "m1" and a direction binds nothing at 1, "m1" at 2 and the converter's integer
        // at 6.
        RuixinMessage.Direction direction = entity.getDirection();
        if (direction != null) {
            stmt.bindLong(6, directionConverter.convertToDatabaseValue(direction));
        }

        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(7, conversationId);
        }

        String conversationName = entity.getConversationName();
        if (conversationName != null) {
            stmt.bindString(8, conversationName);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(9, avatarUrl);
        }
        // msgServerTime is a primitive long and is bound without a null check; an unset value
        // arrives as 0 and is stored as 0, which satisfies the NOT NULL column.
        stmt.bindLong(10, entity.getMsgServerTime());

        RuixinMessage.MsgStatus msgStatus = entity.getMsgStatus();
        if (msgStatus != null) {
            stmt.bindLong(11, msgStatusConverter.convertToDatabaseValue(msgStatus));
        }

        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(12, version);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(13, domain);
        }

        String event = entity.getEvent();
        if (event != null) {
            stmt.bindString(14, event);
        }

        String keyWord = entity.getKeyWord();
        if (keyWord != null) {
            stmt.bindString(15, keyWord);
        }

        RuixinMessage.MsgType msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(16, msgTypeConverter.convertToDatabaseValue(msgType));
        }

        RuixinMessage.MsgContentType msgContentType = entity.getMsgContentType();
        if (msgContentType != null) {
            stmt.bindLong(17, msgContentTypeConverter.convertToDatabaseValue(msgContentType));
        }

        // The content object is not stored itself; its converter reduces it to a long that lands
        // in TEXT_MSG_CONTENT, and readEntity hands that long back to the same converter.
        TextContent textMsgContent = entity.getTextMsgContent();
        if (textMsgContent != null) {
            stmt.bindLong(18, textMsgContentConverter.convertToDatabaseValue(textMsgContent));
        }

        FileContent fileMsgContent = entity.getFileMsgContent();
        if (fileMsgContent != null) {
            stmt.bindLong(19, fileMsgContentConverter.convertToDatabaseValue(fileMsgContent));
        }

        VCardContent vCardMsgContent = entity.getVCardMsgContent();
        if (vCardMsgContent != null) {
            stmt.bindLong(20, vCardMsgContentConverter.convertToDatabaseValue(vCardMsgContent));
        }

        ShareContent shareMsgContent = entity.getShareMsgContent();
        if (shareMsgContent != null) {
            stmt.bindLong(21, shareMsgContentConverter.convertToDatabaseValue(shareMsgContent));
        }

        List<PubSubItemContent> pubsubMsgContents = entity.getPubsubMsgContents();
        if (pubsubMsgContents != null) {
            stmt.bindLong(22, pubsubMsgContentsConverter.convertToDatabaseValue(pubsubMsgContents));
        }

        RuiXinCallContent ruiXinCallContent = entity.getRuiXinCallContent();
        if (ruiXinCallContent != null) {
            stmt.bindLong(23, ruiXinCallContentConverter.convertToDatabaseValue(ruiXinCallContent));
        }

        MentionedType mentionedType = entity.getMentionedType();
        if (mentionedType != null) {
            stmt.bindLong(24, mentionedTypeConverter.convertToDatabaseValue(mentionedType));
        }

        // The list is bound as a string made by the converter, so the only one of the converted
        // fields written to a TEXT column rather than an INTEGER one.
        List<String> mentionedList = entity.getMentionedList();
        if (mentionedList != null) {
            stmt.bindString(25, mentionedListConverter.convertToDatabaseValue(mentionedList));
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(26, remark);
        }

        // Last bind, position 27, matching ordinal 26; adding a column means extending both
        // overloads past this point and the CREATE TABLE statement.
        RuiXinEnum.ReadStatus readStatus = entity.getReadStatus();
        if (readStatus != null) {
            stmt.bindLong(27, readStatusConverter.convertToDatabaseValue(readStatus));
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BaseChatMessage entity) {
        // Same binding as the DatabaseStatement overload but against Android's SQLiteStatement;
        // the two bodies are kept line for line identical so either path writes the same row.
        stmt.clearBindings();

        Long tableId = entity.getTableId();
        if (tableId != null) {
            stmt.bindLong(1, tableId);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(3, account);
        }

        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(4, fromId);
        }

        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(5, toId);
        }

        RuixinMessage.Direction direction = entity.getDirection();
        if (direction != null) {
            stmt.bindLong(6, directionConverter.convertToDatabaseValue(direction));
        }

        String conversationId = entity.getConversationId();
        if (conversationId != null) {
            stmt.bindString(7, conversationId);
        }

        String conversationName = entity.getConversationName();
        if (conversationName != null) {
            stmt.bindString(8, conversationName);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(9, avatarUrl);
        }
        // As in the other overload, msgServerTime is always bound, here to position 10.
        stmt.bindLong(10, entity.getMsgServerTime());

        RuixinMessage.MsgStatus msgStatus = entity.getMsgStatus();
        if (msgStatus != null) {
            stmt.bindLong(11, msgStatusConverter.convertToDatabaseValue(msgStatus));
        }

        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(12, version);
        }

        String domain = entity.getDomain();
        if (domain != null) {
            stmt.bindString(13, domain);
        }

        String event = entity.getEvent();
        if (event != null) {
            stmt.bindString(14, event);
        }

        String keyWord = entity.getKeyWord();
        if (keyWord != null) {
            stmt.bindString(15, keyWord);
        }

        RuixinMessage.MsgType msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindLong(16, msgTypeConverter.convertToDatabaseValue(msgType));
        }

        RuixinMessage.MsgContentType msgContentType = entity.getMsgContentType();
        if (msgContentType != null) {
            stmt.bindLong(17, msgContentTypeConverter.convertToDatabaseValue(msgContentType));
        }

        TextContent textMsgContent = entity.getTextMsgContent();
        if (textMsgContent != null) {
            stmt.bindLong(18, textMsgContentConverter.convertToDatabaseValue(textMsgContent));
        }

        FileContent fileMsgContent = entity.getFileMsgContent();
        if (fileMsgContent != null) {
            stmt.bindLong(19, fileMsgContentConverter.convertToDatabaseValue(fileMsgContent));
        }

        VCardContent vCardMsgContent = entity.getVCardMsgContent();
        if (vCardMsgContent != null) {
            stmt.bindLong(20, vCardMsgContentConverter.convertToDatabaseValue(vCardMsgContent));
        }

        ShareContent shareMsgContent = entity.getShareMsgContent();
        if (shareMsgContent != null) {
            stmt.bindLong(21, shareMsgContentConverter.convertToDatabaseValue(shareMsgContent));
        }

        List<PubSubItemContent> pubsubMsgContents = entity.getPubsubMsgContents();
        if (pubsubMsgContents != null) {
            stmt.bindLong(22, pubsubMsgContentsConverter.convertToDatabaseValue(pubsubMsgContents));
        }

        RuiXinCallContent ruiXinCallContent = entity.getRuiXinCallContent();
        if (ruiXinCallContent != null) {
            stmt.bindLong(23, ruiXinCallContentConverter.convertToDatabaseValue(ruiXinCallContent));
        }

        MentionedType mentionedType = entity.getMentionedType();
        if (mentionedType != null) {
            stmt.bindLong(24, mentionedTypeConverter.convertToDatabaseValue(mentionedType));
        }

        List<String> mentionedList = entity.getMentionedList();
        if (mentionedList != null) {
            stmt.bindString(25, mentionedListConverter.convertToDatabaseValue(mentionedList));
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(26, remark);
        }

        RuiXinEnum.ReadStatus readStatus = entity.getReadStatus();
        if (readStatus != null) {
            stmt.bindLong(27, readStatusConverter.convertToDatabaseValue(readStatus));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of this entity's block; offset lets the entity's
        // columns start partway through a wider cursor row, and a NULL key yields null rather than
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public BaseChatMessage readEntity(Cursor cursor, int offset) {
        // Column i of this entity is read from cursor index offset + i; e.g. with offset 5 the
        // tableId comes from index 5 and msgServerTime from index 14. Each nullable column is
        // checked with isNull first, since getLong or getInt return 0 for NULL and would otherwise
        // give a zero id or feed 0 to a converter. msgServerTime is read with no check because its
        // column is NOT NULL. The argument order must match the BaseChatMessage constructor
        // exactly.
        BaseChatMessage entity = new BaseChatMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tableId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // account
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fromId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // toId
                cursor.isNull(offset + 5) ? null : directionConverter.convertToEntityProperty(cursor.getInt(offset + 5)), // direction
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // conversationId
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // conversationName
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // avatarUrl
                cursor.getLong(offset + 9), // msgServerTime
                cursor.isNull(offset + 10) ? null : msgStatusConverter.convertToEntityProperty(cursor.getInt(offset + 10)), // msgStatus
                cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // version
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // domain
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // event
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // keyWord
                cursor.isNull(offset + 15) ? null : msgTypeConverter.convertToEntityProperty(cursor.getInt(offset + 15)), // msgType
                cursor.isNull(offset + 16) ? null : msgContentTypeConverter.convertToEntityProperty(cursor.getInt(offset + 16)), // msgContentType
                cursor.isNull(offset + 17) ? null : textMsgContentConverter.convertToEntityProperty(cursor.getLong(offset + 17)), // textMsgContent
                cursor.isNull(offset + 18) ? null : fileMsgContentConverter.convertToEntityProperty(cursor.getLong(offset + 18)), // fileMsgContent
                cursor.isNull(offset + 19) ? null : vCardMsgContentConverter.convertToEntityProperty(cursor.getLong(offset + 19)), // vCardMsgContent
                cursor.isNull(offset + 20) ? null : shareMsgContentConverter.convertToEntityProperty(cursor.getLong(offset + 20)), // shareMsgContent
                cursor.isNull(offset + 21) ? null : pubsubMsgContentsConverter.convertToEntityProperty(cursor.getLong(offset + 21)), // pubsubMsgContents
                cursor.isNull(offset + 22) ? null : ruiXinCallContentConverter.convertToEntityProperty(cursor.getLong(offset + 22)), // ruiXinCallContent
                cursor.isNull(offset + 23) ? null : mentionedTypeConverter.convertToEntityProperty(cursor.getInt(offset + 23)), // mentionedType
                cursor.isNull(offset + 24) ? null : mentionedListConverter.convertToEntityProperty(cursor.getString(offset + 24)), // mentionedList
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // remark
                cursor.isNull(offset + 26) ? null : readStatusConverter.convertToEntityProperty(cursor.getInt(offset + 26)) // readStatus
        );
        // Returns a fresh entity built from this row; nothing is attached to a session here.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, BaseChatMessage entity, int offset) {
        // Refills an existing entity in place from the same column layout, overwriting every field
        // including ones the row has as NULL, which become null on the entity.
        entity.setTableId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDirection(cursor.isNull(offset + 5) ? null : directionConverter.convertToEntityProperty(cursor.getInt(offset + 5)));
        entity.setConversationId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setConversationName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAvatarUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Read without a null check, matching the NOT NULL column; a NULL would otherwise come
        // back as 0 from getLong.
        entity.setMsgServerTime(cursor.getLong(offset + 9));
        entity.setMsgStatus(cursor.isNull(offset + 10) ? null : msgStatusConverter.convertToEntityProperty(cursor.getInt(offset + 10)));
        entity.setVersion(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setDomain(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEvent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setKeyWord(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMsgType(cursor.isNull(offset + 15) ? null : msgTypeConverter.convertToEntityProperty(cursor.getInt(offset + 15)));
        entity.setMsgContentType(cursor.isNull(offset + 16) ? null : msgContentTypeConverter.convertToEntityProperty(cursor.getInt(offset + 16)));
        // The stored long is passed back through the same converter that produced it in
        // bindValues, so reading only rebuilds content correctly if that converter's two
        // directions agree.
        entity.setTextMsgContent(cursor.isNull(offset + 17) ? null : textMsgContentConverter.convertToEntityProperty(cursor.getLong(offset + 17)));
        entity.setFileMsgContent(cursor.isNull(offset + 18) ? null : fileMsgContentConverter.convertToEntityProperty(cursor.getLong(offset + 18)));
        entity.setVCardMsgContent(cursor.isNull(offset + 19) ? null : vCardMsgContentConverter.convertToEntityProperty(cursor.getLong(offset + 19)));
        entity.setShareMsgContent(cursor.isNull(offset + 20) ? null : shareMsgContentConverter.convertToEntityProperty(cursor.getLong(offset + 20)));
        entity.setPubsubMsgContents(cursor.isNull(offset + 21) ? null: pubsubMsgContentsConverter.convertToEntityProperty(cursor.getLong(offset + 21)));
        entity.setRuiXinCallContent(cursor.isNull(offset + 22) ? null: ruiXinCallContentConverter.convertToEntityProperty(cursor.getLong(offset + 22)));
        entity.setMentionedType(cursor.isNull(offset + 23) ? null: mentionedTypeConverter.convertToEntityProperty(cursor.getInt(offset + 23)));
        // The TEXT column is split back into a List<String> by the converter; a NULL column gives
        // a null list rather than an empty one.
        entity.setMentionedList(cursor.isNull(offset + 24) ? null: mentionedListConverter.convertToEntityProperty(cursor.getString(offset + 24)));
        entity.setRemark(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setReadStatus(cursor.isNull(offset + 26) ? null: readStatusConverter.convertToEntityProperty(cursor.getInt(offset + 26)));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(BaseChatMessage entity, long rowId) {
        // Called after an insert with SQLite's new row id; because TABLE_ID is the INTEGER PRIMARY
        // KEY, that row id is the key, so the entity now holds its generated id.
        entity.setTableId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(BaseChatMessage entity) {
        // Null-safe lookup: a null entity returns null instead of throwing, and an unsaved entity
        // also returns null because its tableId is not yet set.
        if (entity != null) {
            return entity.getTableId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(BaseChatMessage entity) {
        // True once the entity has a tableId, either set by the caller or written back by
        // updateKeyAfterInsert; the entity is dereferenced directly, so callers must pass a
        // non-null entity.
        return entity.getTableId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows for this entity type, not only insert
        // and delete them.
        return true;
    }

}
