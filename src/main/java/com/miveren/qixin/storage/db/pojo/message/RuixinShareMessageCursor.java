/*
 * Writes RuixinShareMessage objects into the store through the native collect calls inherited from
 * Cursor. put first saves a pending RuixinMessageIndex target so that its id can go into the
 * messageIndexToOneId column. It then sends the fields in batches: five calls with four strings
 * each, one call for the time, the relation id and the enum-backed and Integer values, and a final
 * call that carries the id and completes the put. A null nullable field is sent with property id 0
 * so its slot is skipped, and the returned id is written back to the entity before the entity is
 * attached to the store.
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

/**
 * Cursor for DB "RuixinShareMessage".
 */
public final class RuixinShareMessageCursor extends Cursor<RuixinShareMessage> {
    /**
     * Each cursor owns its converter instances; put uses them to turn enums and the mention list
     * into int or String column values.
     */
    private final DirectionConvert directionConverter = new DirectionConvert();
    private final MsgContentTypeConvert msgContentTypeConverter = new MsgContentTypeConvert();
    private final MsgTypeConvert msgTypeConverter = new MsgTypeConvert();
    private final MentionedTypeConvert mentionedTypeConverter = new MentionedTypeConvert();
    private final StringColumnConverter mentionedListConverter = new StringColumnConverter();


    /**
     * The store calls createCursor to wrap a native cursor handle within a transaction.
     */
    @Internal
    static final class Factory implements CursorFactory<RuixinShareMessage> {
        @Override
        public Cursor<RuixinShareMessage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RuixinShareMessageCursor(tx, cursor, boxStore);
        }
    }

    private static final RuixinShareMessage_.RuixinShareMessageIdGetter ID_GETTER = RuixinShareMessage_.__ID_GETTER;

    /**
     * Property ids are read once from the entity info. put passes these ids, or 0 for a null
     * value, into every collect call.
     */
    private static final int __ID_messageId = RuixinShareMessage_.messageId.id;
    private static final int __ID_account = RuixinShareMessage_.account.id;
    private static final int __ID_fromId = RuixinShareMessage_.fromId.id;
    private static final int __ID_toId = RuixinShareMessage_.toId.id;
    private static final int __ID_direction = RuixinShareMessage_.direction.id;
    private static final int __ID_conversationId = RuixinShareMessage_.conversationId.id;
    private static final int __ID_conversationName = RuixinShareMessage_.conversationName.id;
    private static final int __ID_avatarUrl = RuixinShareMessage_.avatarUrl.id;
    private static final int __ID_msgServerTime = RuixinShareMessage_.msgServerTime.id;
    private static final int __ID_remark = RuixinShareMessage_.remark.id;
    private static final int __ID_msgContentType = RuixinShareMessage_.msgContentType.id;
    private static final int __ID_version = RuixinShareMessage_.version.id;
    private static final int __ID_domain = RuixinShareMessage_.domain.id;
    private static final int __ID_event = RuixinShareMessage_.event.id;
    private static final int __ID_keyWord = RuixinShareMessage_.keyWord.id;
    private static final int __ID_msgType = RuixinShareMessage_.msgType.id;
    private static final int __ID_mentionedType = RuixinShareMessage_.mentionedType.id;
    private static final int __ID_mentionedList = RuixinShareMessage_.mentionedList.id;
    private static final int __ID_imageUrl = RuixinShareMessage_.imageUrl.id;
    private static final int __ID_shareTitle = RuixinShareMessage_.shareTitle.id;
    private static final int __ID_shareSummary = RuixinShareMessage_.shareSummary.id;
    private static final int __ID_shareUrl = RuixinShareMessage_.shareUrl.id;
    private static final int __ID_nodeId = RuixinShareMessage_.nodeId.id;
    private static final int __ID_itemId = RuixinShareMessage_.itemId.id;
    private static final int __ID_subAppId = RuixinShareMessage_.subAppId.id;
    private static final int __ID_subAppEntityId = RuixinShareMessage_.subAppEntityId.id;
    private static final int __ID_enableOuterShare = RuixinShareMessage_.enableOuterShare.id;
    private static final int __ID_messageIndexToOneId = RuixinShareMessage_.messageIndexToOneId.id;

    public RuixinShareMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RuixinShareMessage_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(RuixinShareMessage entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Attaches the entity to this cursor's BoxStore.
     */
    private void attachEntity(RuixinShareMessage entity) {
        // Setting the store on the entity lets its relations load their targets after the put.
        entity.__boxStore = boxStoreForEntities;
    }

    @Override
    public final long put(RuixinShareMessage entity) {
        ToOne<RuixinMessageIndex> messageIndexToOne = entity.messageIndexToOne;
        // The related RuixinMessageIndex is saved first when the ToOne reports it needs that, so
        // its id exists before the target id is written below.
        if (messageIndexToOne != null && messageIndexToOne.internalRequiresPutTarget()) {
            Cursor<RuixinMessageIndex> targetCursor = getRelationTargetCursor(RuixinMessageIndex.class);
            try {
                messageIndexToOne.internalPutTarget(targetCursor);
            } finally {
                // Closes the target cursor in finally, so it is released even if saving the target
                // throws.
                targetCursor.close();
            }
        }

        String messageId = entity.getMessageId();
        // An id of 0 tells collect to skip the slot. A null messageId is therefore left unwritten
        // rather than stored as an empty value.
        int __id1 = messageId != null ? __ID_messageId : 0;
        String account = entity.getAccount();
        int __id2 = account != null ? __ID_account : 0;
        String fromId = entity.getFromId();
        int __id3 = fromId != null ? __ID_fromId : 0;
        String toId = entity.getToId();
        int __id4 = toId != null ? __ID_toId : 0;


        // PUT_FLAG_FIRST opens the multi-call put; the id argument stays 0 until the final call.
        collect400000(cursor,0l,Cursor.PUT_FLAG_FIRST, __id1,messageId,__id2,account,__id3,fromId,__id4,toId);
        String conversationId = entity.getConversationId();
        int __id7 = conversationId != null ? __ID_conversationId : 0;
        String conversationName = entity.getConversationName();
        int __id8 = conversationName != null ? __ID_conversationName : 0;
        String avatarUrl = entity.getAvatarUrl();
        int __id9 = avatarUrl != null ? __ID_avatarUrl : 0;
        String remark = entity.getRemark();
        int __id11 = remark != null ? __ID_remark : 0;


        collect400000(cursor,0l,0,__id7,conversationId,__id8,conversationName,__id9,avatarUrl,__id11,remark);
        String domain = entity.getDomain();
        int __id14 = domain != null ? __ID_domain : 0;
        String event = entity.getEvent();
        int __id15 = event != null ? __ID_event : 0;
        String keyWord = entity.getKeyWord();
        int __id16 = keyWord != null ? __ID_keyWord : 0;
        List<String> mentionedList = entity.getMentionedList();
        int __id19 = mentionedList != null ? __ID_mentionedList : 0;
        // The converter runs only for a non-null list; a null list leaves both the id and the
        // value empty.
        String mentionedListStr = __id19 != 0 ? mentionedListConverter.convertToDatabaseValue(mentionedList) : null;

        collect400000(cursor,0l,0,__id14,domain,__id15,event,__id16,keyWord,__id19,mentionedListStr);
        String imageUrl = entity.getImageUrl();
        int __id21 = imageUrl != null ? __ID_imageUrl : 0;
        String shareTitle = entity.getShareTitle();
        int __id22 = shareTitle != null ? __ID_shareTitle : 0;
        String shareSummary = entity.getShareSummary();
        int __id23 = shareSummary != null ? __ID_shareSummary : 0;
        String shareUrl = entity.getShareUrl();
        int __id24 = shareUrl != null ? __ID_shareUrl : 0;

        // Same pattern: these four slots carry the share strings, each skipped when null.
        collect400000(cursor,0l,0,__id21,imageUrl,__id22,shareTitle,__id23,shareSummary,__id24,shareUrl);
        String nodeId = entity.getNodeId();
        int __id25 = nodeId != null ? __ID_nodeId : 0;
        String itemId = entity.getItemId();
        int __id26 = itemId != null ? __ID_itemId : 0;
        String subAppId = entity.getSubAppId();
        int __id27 = subAppId != null ? __ID_subAppId : 0;
        String subAppEntityId = entity.getSubAppEntityId();
        int __id28 = subAppEntityId != null ? __ID_subAppEntityId : 0;

        // Last string batch. Twenty string columns have now been sent in five groups of four.
        collect400000(cursor,0l,0,__id25,nodeId,__id26,itemId,__id27,subAppId,__id28,subAppEntityId);


        RuixinMessage.Direction direction = entity.getDirection();
        int __id5 = direction != null ? __ID_direction : 0;
        RuixinMessage.MsgContentType msgContentType = entity.msgContentType;
        // Read from the field directly rather than through a getter, and converted below only when
        // non-null.
        int __id12 = msgContentType != null ? __ID_msgContentType : 0;
        Integer version = entity.getVersion();
        int __id13 = version != null ? __ID_version : 0;
        RuixinMessage.MsgType msgType = entity.getMsgType();
        int __id17 = msgType != null ? __ID_msgType : 0;


        // The leading zero and null pairs leave the string and byte-array slots of this call
        // unused. msgServerTime and the relation target id are always written; the target id is 0
        // when no RuixinMessageIndex is linked.
        collect313311(cursor,
                0, 0, 0, null, 0, null, 0, null, 0, null,
                __ID_msgServerTime,entity.getMsgServerTime(),__ID_messageIndexToOneId, entity.messageIndexToOne.getTargetId(),
                __id5,__id5 != 0 ? directionConverter.convertToDatabaseValue(direction) : 0,
                __id12,__id12 != 0 ? msgContentTypeConverter.convertToDatabaseValue(msgContentType) : 0,
                __id13,__id13!=0?version:0,
                __id17,__id17 != 0 ? msgTypeConverter.convertToDatabaseValue(msgType) : 0,
                0,0,0,0);


        MentionedType mentionedType = entity.getMentionedType();
        int __id18 = mentionedType != null ? __ID_mentionedType : 0;
        int enableOuterShare = entity.getEnableOuterShare();
        // enableOuterShare is a primitive int, so its id is always set and a value of 0 is stored
        // instead of being skipped.
        int __id29 = __ID_enableOuterShare;
        long id = entity.getId();

       // PUT_FLAG_COMPLETE ends the put with the entity's id. An id of 0 makes the store assign a
       // new one, and the call returns the id that was used.
       long newId =  collect004000(cursor, id, Cursor.PUT_FLAG_COMPLETE,
                __id18, __id18 != 0 ? mentionedTypeConverter.convertToDatabaseValue(mentionedType) : 0,
                __id29, enableOuterShare,
                0,0,0,0);

        // Writes the id back so that a later put of the same object updates the row instead of
        // inserting another.
        entity.setId(newId);
        attachEntity(entity);
        return newId;
    }
}
