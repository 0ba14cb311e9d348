/*
 * Writes RuixinTextMessage objects into the ObjectBox store within one transaction. put first
 * stores a pending RuixinMessageIndex target and then streams the entity's values to the native
 * cursor in a fixed series of collect calls. The first call opens the record with PUT_FLAG_FIRST,
 * and the last closes it with PUT_FLAG_COMPLETE and returns the row id. Enum and list fields pass
 * through per-cursor converters before they are written, and Factory builds a cursor for each
 * transaction the store asks for.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.MentionedType;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.List;

public final class RuixinTextMessageCursor extends Cursor<RuixinTextMessage> {
    /**
     * Each converter instance belongs to this cursor and is reused for every put made through it.
     */
    private final DirectionConvert directionConverter = new DirectionConvert();
    private final MsgContentTypeConvert msgContentTypeConverter = new MsgContentTypeConvert();
    private final MsgTypeConvert msgTypeConverter = new MsgTypeConvert();
    private final MentionedTypeConvert mentionedTypeConverter = new MentionedTypeConvert();
    private final StringColumnConverter mentionedListConverter = new StringColumnConverter();

    private static final RuixinTextMessage_.RuixinTextMessageIdGetter ID_GETTER = RuixinTextMessage_.__ID_GETTER;

    /**
     * Property ids are read from RuixinTextMessage_ once. Passing 0 in place of one of these ids
     * makes the native side skip that slot, which is how null values are left unwritten.
     */
    private static final int __ID_messageId = RuixinTextMessage_.messageId.id;
    private static final int __ID_account = RuixinTextMessage_.account.id;
    private static final int __ID_fromId = RuixinTextMessage_.fromId.id;
    private static final int __ID_toId = RuixinTextMessage_.toId.id;
    private static final int __ID_direction = RuixinTextMessage_.direction.id;
    private static final int __ID_conversationId = RuixinTextMessage_.conversationId.id;
    private static final int __ID_conversationName = RuixinTextMessage_.conversationName.id;
    private static final int __ID_avatarUrl = RuixinTextMessage_.avatarUrl.id;
    private static final int __ID_msgServerTime = RuixinTextMessage_.msgServerTime.id;
    private static final int __ID_remark = RuixinTextMessage_.remark.id;
    private static final int __ID_msgContentType = RuixinTextMessage_.msgContentType.id;
    private static final int __ID_version = RuixinTextMessage_.version.id;
    private static final int __ID_domain = RuixinTextMessage_.domain.id;
    private static final int __ID_event = RuixinTextMessage_.event.id;
    private static final int __ID_keyWord = RuixinTextMessage_.keyWord.id;
    private static final int __ID_msgType = RuixinTextMessage_.msgType.id;
    private static final int __ID_mentionedType = RuixinTextMessage_.mentionedType.id;
    private static final int __ID_mentionedList = RuixinTextMessage_.mentionedList.id;
    private static final int __ID_messageText = RuixinTextMessage_.messageText.id;
    private static final int __ID_messageIndexToOneId = RuixinTextMessage_.messageIndexToOneId.id;

    public RuixinTextMessageCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, RuixinTextMessage_.__INSTANCE, boxStoreForEntities);
    }

    /**
     * Gives the stored entity a back-reference to the store so that its ToOne can resolve its
     * target outside this cursor.
     */
    private void attachEntity(RuixinTextMessage entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    @Override
    public final long getId(RuixinTextMessage entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(RuixinTextMessage entity) {
        // When the ToOne reports that its target still needs a put, the target is stored first
        // through a RuixinMessageIndex cursor, so its id exists before getTargetId is read below.
        // The finally block closes that cursor even if the put throws.
        ToOne<RuixinMessageIndex> messageIndexToOne = entity.messageIndexToOne;
        if (messageIndexToOne != null && messageIndexToOne.internalRequiresPutTarget()) {
            Cursor<RuixinMessageIndex> targetCursor = getRelationTargetCursor(RuixinMessageIndex.class);
            try {
                messageIndexToOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        // Each value is paired with its property id, or with 0 when it is null; for example, a
        // null account gives __id5 = 0, and no account value is written for this record.
        String messageId = entity.getMessageId();
        int __id1 = messageId != null ? __ID_messageId : 0;
        String account = entity.getAccount();
        int __id5 = account != null ? __ID_account : 0;
        String fromId = entity.getFromId();
        int __id2 = fromId != null ? __ID_fromId : 0;
        String toId = entity.getToId();
        int __id3 = toId != null ? __ID_toId : 0;
        // PUT_FLAG_FIRST opens a new record on the native cursor; every later call with flags 0
        // adds to that same record.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, messageId, __id5, account, __id2, fromId, __id3, toId);
        String conversationId = entity.getConversationId();
        int __id6 = conversationId != null ? __ID_conversationId : 0;
        String conversationName = entity.getConversationName();
        int __id7 = conversationName != null ? __ID_conversationName : 0;
        String avatarUrl = entity.getAvatarUrl();
        int __id8 = avatarUrl != null ? __ID_avatarUrl : 0;
        String remark = entity.getRemark();
        int __id11 = remark != null ? __ID_remark : 0;
        collect400000(cursor, 0, 0, __id6, conversationId, __id7, conversationName, __id8, avatarUrl, __id11, remark);
        String domain = entity.getDomain();
        int __id14 = domain != null ? __ID_domain : 0;
        String event = entity.getEvent();
        int __id15 = event != null ? __ID_event : 0;
        String keyWord = entity.getKeyWord();
        int __id16 = keyWord != null ? __ID_keyWord : 0;
        List<String> mentionedList = entity.getMentionedList();
        int __id18 = mentionedList != null ? __ID_mentionedList : 0;
        // The converter runs only for a non-null list; otherwise null is passed under id 0.
        collect400000(cursor, 0, 0,
                __id14, domain, __id15, event, __id16, keyWord, __id18, __id18 != 0 ? mentionedListConverter.convertToDatabaseValue(mentionedList) : null);
        String messageText = entity.messageText;
        int __id19 = messageText != null ? __ID_messageText : 0;
        RuixinMessage.Direction direction = entity.getDirection();
        int __id13 = direction != null ? __ID_direction : 0;
        RuixinMessage.MsgContentType msgContentType = entity.msgContentType;
        int __id12 = msgContentType != null ? __ID_msgContentType : 0;
        Integer version = entity.getVersion();
        int __id17 = version != null ? __ID_version : 0;
        RuixinMessage.MsgType msgType = entity.getMsgType();
        int __id20 = msgType != null ? __ID_msgType : 0;
        // Mixed-type batch. messageText fills the first string slot, and the unused string and
        // byte-array slots get id 0. The longs carry msgServerTime, the relation target id and the
        // direction code; msgServerTime and the target id are always written because they are
        // primitives. The ints carry the content type, version and msgType codes, and the float
        // and double slots stay empty.
        collect313311(cursor, 0, 0, __id19, messageText, 0, null, 0, null, 0, null, __ID_msgServerTime, entity.getMsgServerTime(), __ID_messageIndexToOneId, entity.messageIndexToOne.getTargetId(), __id13, __id13 != 0 ? directionConverter.convertToDatabaseValue(direction) : 0, __id12, __id12 != 0 ? msgContentTypeConverter.convertToDatabaseValue(msgContentType) : 0, __id17, __id17 != 0 ? version : 0, __id20, __id20 != 0 ? msgTypeConverter.convertToDatabaseValue(msgType) : 0, 0, 0, 0, 0);
        MentionedType mentionedType = entity.getMentionedType();
        int __id21 = mentionedType != null ? __ID_mentionedType : 0;
        // The closing call passes the entity's current id as the key together with
        // PUT_FLAG_COMPLETE. An id of 0 makes the store assign a new one, and that id is returned
        // and written back into the entity.
        long __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE, __id21, __id21 != 0 ? mentionedTypeConverter.convertToDatabaseValue(mentionedType) : 0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);

        attachEntity(entity);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<RuixinTextMessage> {
        /**
         * Called by the store whenever it needs a cursor for this entity within a transaction.
         */
        @Override
        public Cursor<RuixinTextMessage> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new RuixinTextMessageCursor(tx, cursor, boxStoreForEntities);
        }
    }
}
