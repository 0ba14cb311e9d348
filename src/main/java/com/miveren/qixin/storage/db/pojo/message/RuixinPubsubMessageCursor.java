/*
 * Writes RuixinPubsubMessage objects into the ObjectBox store through a native cursor. put first
 * stores the linked RuixinMessageIndex when the relation needs it, then sends the message's fields
 * in a chain of native collect calls: the first opens the write, the middle ones add values, and
 * the last passes the object id and returns the id the store assigned. Once that id is set on the
 * object, the cursor attaches the store to it and applies pending changes to its
 * pubSubItemContents list. Property ids come from RuixinPubsubMessage_, and converters turn enums
 * and the mention list into storable values.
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

public final class RuixinPubsubMessageCursor extends Cursor<RuixinPubsubMessage> {
    private static final RuixinPubsubMessage_.RuixinPubsubMessageIdGetter ID_GETTER = RuixinPubsubMessage_.__ID_GETTER;
    private static final int __ID_messageId = RuixinPubsubMessage_.messageId.id;
    private static final int __ID_account = RuixinPubsubMessage_.account.id;
    private static final int __ID_fromId = RuixinPubsubMessage_.fromId.id;
    private static final int __ID_toId = RuixinPubsubMessage_.toId.id;
    private static final int __ID_direction = RuixinPubsubMessage_.direction.id;
    private static final int __ID_conversationId = RuixinPubsubMessage_.conversationId.id;
    private static final int __ID_conversationName = RuixinPubsubMessage_.conversationName.id;
    private static final int __ID_avatarUrl = RuixinPubsubMessage_.avatarUrl.id;
    private static final int __ID_msgServerTime = RuixinPubsubMessage_.msgServerTime.id;
    private static final int __ID_remark = RuixinPubsubMessage_.remark.id;
    private static final int __ID_msgContentType = RuixinPubsubMessage_.msgContentType.id;
    private static final int __ID_version = RuixinPubsubMessage_.version.id;
    private static final int __ID_domain = RuixinPubsubMessage_.domain.id;
    private static final int __ID_event = RuixinPubsubMessage_.event.id;
    private static final int __ID_keyWord = RuixinPubsubMessage_.keyWord.id;
    private static final int __ID_msgType = RuixinPubsubMessage_.msgType.id;
    private static final int __ID_mentionedType = RuixinPubsubMessage_.mentionedType.id;
    private static final int __ID_mentionedList = RuixinPubsubMessage_.mentionedList.id;
    private static final int __ID_groupId = RuixinPubsubMessage_.groupId.id;
    /**
     * Id of the stored property that holds the target id of messageIndexToOne.
     */
    private static final int __ID_messageIndexToOneId = RuixinPubsubMessage_.messageIndexToOneId.id;

    private final DirectionConvert directionConverter = new DirectionConvert();
    private final MsgContentTypeConvert msgContentTypeConverter = new MsgContentTypeConvert();
    private final MsgTypeConvert msgTypeConverter = new MsgTypeConvert();
    private final MentionedTypeConvert mentionedTypeConverter = new MentionedTypeConvert();
    /**
     * Turns the mention list into one string value so it fits a string slot of the collect call.
     */
    private final StringColumnConverter mentionedListConverter = new StringColumnConverter();

    public RuixinPubsubMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RuixinPubsubMessage_.__INSTANCE, boxStore);
    }

    @Internal
    static final class Factory implements CursorFactory<RuixinPubsubMessage> {
        @Override
        public Cursor<RuixinPubsubMessage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RuixinPubsubMessageCursor(tx, cursor, boxStore);
        }
    }

    @Override
    public final long getId(RuixinPubsubMessage entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(RuixinPubsubMessage entity) {
        int __id5, __id6, __id7, __id8, __id15, __id16, __id17, __id18, __id19, __id20, __id21, __id22, __id36;
        ToOne<RuixinMessageIndex> messageIndexToOne = entity.messageIndexToOne;
        // When the linked index object is new or changed, it is put first through a cursor for
        // RuixinMessageIndex so that it has an id before that id is stored below; the finally
        // block closes that cursor even if the put throws.
        if (messageIndexToOne != null && messageIndexToOne.internalRequiresPutTarget()) {
            Cursor<RuixinMessageIndex> targetCursor = getRelationTargetCursor(RuixinMessageIndex.class);
            try {
                messageIndexToOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        String messageId = entity.getMessageId();
        __id5 = messageId != null ? __ID_messageId : 0;
        String account = entity.getAccount();
        __id6 = account != null ? __ID_account : 0;
        String fromId = entity.getFromId();
        __id7 = fromId != null ? __ID_fromId : 0;
        String toId = entity.getToId();
        __id8 = toId != null ? __ID_toId : 0;
        // Flag 1 opens a multi-call write, and key 0 is passed because the id is only sent in the
        // last call; each call here takes four string values, and a property id of 0 skips a null
        // field.
        collect400000(this.cursor, 0, 1, __id5, messageId, __id6, account, __id7, fromId, __id8, toId);
        String conversationId = entity.getConversationId();
        __id15 = conversationId != null ? __ID_conversationId : 0;
        String conversationName = entity.getConversationName();
        __id16 = conversationName != null ? __ID_conversationName : 0;
        String avatarUrl = entity.getAvatarUrl();
        __id17 = avatarUrl != null ? __ID_avatarUrl : 0;
        String remark = entity.getRemark();
        __id18 = remark != null ? __ID_remark : 0;
        // Flag 0 continues the open write with four more strings.
        collect400000(this.cursor, 0, 0, __id15, conversationId, __id16, conversationName, __id17, avatarUrl,
                __id18, remark);
        String domain = entity.getDomain();
        __id19 = domain != null ? __ID_domain : 0;
        String event = entity.getEvent();
        __id20 = event != null ? __ID_event : 0;
        String keyWord = entity.getKeyWord();
        __id21 = keyWord != null ? __ID_keyWord : 0;
        List<String> mentionedList = entity.getMentionedList();
        __id22 = mentionedList != null ? __ID_mentionedList : 0;
        // The mention list is converted only when present; for null, the slot gets id 0 and a null
        // value.
        collect400000(this.cursor, 0, 0, __id19, domain, __id20, event, __id21, keyWord,
                __id22, __id22 != 0 ? mentionedListConverter.convertToDatabaseValue(mentionedList) : null);
        String groupId = entity.getGroupId();
        int __id23 = groupId != null ? __ID_groupId : 0;
        RuixinMessage.Direction direction = entity.getDirection();
        int __id24 = direction != null ? __ID_direction : 0;
        // Read from the field rather than through a getter.
        RuixinMessage.MsgContentType msgContentType = entity.msgContentType;
        int __id25 = msgContentType != null ? __ID_msgContentType : 0;
        Integer version = entity.getVersion();
        int __id26 = version != null ? __ID_version : 0;
        RuixinMessage.MsgType msgType = entity.getMsgType();
        int __id27 = msgType != null ? __ID_msgType : 0;
        long cursor = this.cursor;
        int __id28 = __ID_msgServerTime;
        long msgServerTime = entity.getMsgServerTime();

        int __id32 = __ID_messageIndexToOneId;
        // Target id of the relation, 0 when no index is linked; the target put above makes sure a
        // new target already has its id by this point.
        long __id30 = entity.messageIndexToOne.getTargetId();

        // Slots in order: three strings (only groupId used), one byte array (unused), three longs
        // (msgServerTime, relation id, direction), three ints (content type, version, message
        // type), then unused float and double. msgServerTime and the relation id are written every
        // time because their ids are fixed. For version, the ternary unboxes the Integer only on
        // the non-null branch, so a null version writes nothing instead of throwing.
        collect313311(cursor, 0, 0, __id23, groupId, 0, null, 0, null, 0, null,
                __id28, msgServerTime, __id32, __id30, __id24, __id24 != 0 ? (long) directionConverter.convertToDatabaseValue(direction) : 0L, __id25,
                __id25 != 0 ? msgContentTypeConverter.convertToDatabaseValue(msgContentType) : 0, __id26, __id26 != 0 ? version : 0, __id27, __id27 != 0 ? msgTypeConverter.convertToDatabaseValue(msgType) : 0, 0, 0f,
                0, 0);
        MentionedType mentionedType = entity.getMentionedType();
        __id36 = mentionedType != null ? __ID_mentionedType : 0;

        // flags 2: completes the put started above
        long __assignedId = collect004000(this.cursor, entity.getId(), 2, __id36,
                __id36 != 0 ? (long) mentionedTypeConverter.convertToDatabaseValue(mentionedType) : 0L, 0, 0, 0, 0, 0,
                0);
        // The id must be set before the ToMany step, which links content items to this message by
        // that id.
        entity.setId(__assignedId);
        // Gives the object the store so its relations can load their targets later.
        attachEntity(entity);
        // Applies pending adds and removes on pubSubItemContents, whose items point back through
        // their pubsubMessage relation.
        checkApplyToManyToDb(entity.pubSubItemContents, PubSubItemContent.class);
        return __assignedId;
    }

    private void attachEntity(RuixinPubsubMessage entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
