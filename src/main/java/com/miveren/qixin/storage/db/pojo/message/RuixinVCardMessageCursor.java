/*
 * Writes RuixinVCardMessage objects into the ObjectBox store. put first saves a pending
 * RuixinMessageIndex target when the relation needs one. It then streams the entity's values to
 * the native cursor in a chain of collect calls, starting with PUT_FLAG_FIRST and ending with
 * PUT_FLAG_COMPLETE, and the last call returns the row id. Property ids come from
 * RuixinVCardMessage_, and enum and list values pass through converters the cursor holds. After
 * the write, put stores the id on the entity and attaches the store.
 */
package com.miveren.qixin.storage.db.pojo.message;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class RuixinVCardMessageCursor extends Cursor<RuixinVCardMessage> {
    @Internal
    static final class Factory implements CursorFactory<RuixinVCardMessage> {
        @Override
        public Cursor<RuixinVCardMessage> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new RuixinVCardMessageCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * The same getter instance the entity info exposes, so getId gives the same answer here and in
     * the store.
     */
    private static final RuixinVCardMessage_.RuixinVCardMessageIdGetter ID_GETTER = RuixinVCardMessage_.__ID_GETTER;


    /**
     * Model property ids are read once from the entity info; for example __ID_vcardJid is 18 and
     * __ID_msgContentType is 21. A value passed with id 0 in a collect call is skipped.
     */
    private static final int __ID_messageId = RuixinVCardMessage_.messageId.id;
    private static final int __ID_account = RuixinVCardMessage_.account.id;
    private static final int __ID_fromId = RuixinVCardMessage_.fromId.id;
    private static final int __ID_toId = RuixinVCardMessage_.toId.id;
    private static final int __ID_direction = RuixinVCardMessage_.direction.id;
    private static final int __ID_conversationId = RuixinVCardMessage_.conversationId.id;
    private static final int __ID_conversationName = RuixinVCardMessage_.conversationName.id;
    private static final int __ID_avatarUrl = RuixinVCardMessage_.avatarUrl.id;
    private static final int __ID_msgServerTime = RuixinVCardMessage_.msgServerTime.id;
    private static final int __ID_remark = RuixinVCardMessage_.remark.id;
    private static final int __ID_msgContentType = RuixinVCardMessage_.msgContentType.id;
    private static final int __ID_version = RuixinVCardMessage_.version.id;
    private static final int __ID_domain = RuixinVCardMessage_.domain.id;
    private static final int __ID_event = RuixinVCardMessage_.event.id;
    private static final int __ID_keyWord = RuixinVCardMessage_.keyWord.id;
    private static final int __ID_msgType = RuixinVCardMessage_.msgType.id;
    private static final int __ID_mentionedType = RuixinVCardMessage_.mentionedType.id;
    private static final int __ID_mentionedList = RuixinVCardMessage_.mentionedList.id;
    private static final int __ID_vcardJid = RuixinVCardMessage_.vcardJid.id;
    private static final int __ID_messageIndexToOneId = RuixinVCardMessage_.messageIndexToOneId.id;

    /**
     * Each converter is owned by this cursor and named after the property it converts.
     */
    private final DirectionConvert direction = new DirectionConvert();
    private final MsgContentTypeConvert msgContentType = new MsgContentTypeConvert();
    private final MsgTypeConvert msgType = new MsgTypeConvert();
    private final MentionedTypeConvert mentionedType = new MentionedTypeConvert();
    private final StringColumnConverter mentionedList = new StringColumnConverter();

    public RuixinVCardMessageCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, RuixinVCardMessage_.__INSTANCE, boxStoreForEntities);
    }

    @Override
    public final long getId(RuixinVCardMessage entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @Note: the rule of processing string property
     * To check if it is equal to the null, if is null, not to collect it
     */
    @Override
    public final long put(RuixinVCardMessage entity) {
        // If the ToOne holds a target that must itself be saved, that target is put first through
        // a RuixinMessageIndex cursor, so its id exists before messageIndexToOneId is written. The
        // finally block closes that cursor even if the put throws.
        ToOne<RuixinMessageIndex> messageIndexToOne = entity.messageIndexToOne;
        if (messageIndexToOne != null && messageIndexToOne.internalRequiresPutTarget()) {
            Cursor<RuixinMessageIndex> targetCursor = getRelationTargetCursor(RuixinMessageIndex.class);
            try {
                messageIndexToOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        // A string gets its property id only when it is non-null, and a 0 id makes collect400000
        // skip the value. For example, a null account gives __id2 = 0, so no account value is
        // written.
        int __id1 = entity.getMessageId() !=null ? __ID_messageId : 0;
        int __id2 = entity.getAccount() !=null ? __ID_account : 0;
        int __id3 = entity.getFromId() !=null ? __ID_fromId : 0;
        int __id4 = entity.getToId() !=null ? __ID_toId : 0;
        // The first call of the chain carries PUT_FLAG_FIRST and key 0; the key is supplied only
        // on the completing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, entity.getMessageId(), __id2 ,entity.getAccount(), __id3, entity.getFromId(), __id4, entity.getToId());

        int __id5 = entity.getConversationId() !=null ? __ID_conversationId : 0;
        int __id6 = entity.getConversationName() !=null ? __ID_conversationName : 0;
        int __id7 = entity.getAvatarUrl() !=null ? __ID_avatarUrl : 0;
        int __id8 = entity.getRemark() !=null ? __ID_remark : 0;
        collect400000(cursor, 0, 0, __id5, entity.getConversationId(), __id6, entity.getConversationName(), __id7, entity.getAvatarUrl(), __id8, entity.getRemark());

        int __id9 = entity.getDomain() !=null ? __ID_domain : 0;
        int __id10 = entity.getEvent() !=null ? __ID_event : 0;
        int __id11 = entity.getKeyWord() !=null ? __ID_keyWord : 0;
        int __id12 = entity.getMentionedList() !=null ? __ID_mentionedList : 0;
        // The list is converted to its String form only when it is present, so the converter is
        // never called with null.
        collect400000(cursor, 0, 0, __id9, entity.getDomain(), __id10, entity.getEvent(), __id11, entity.getKeyWord(), __id12, __id12 != 0 ? mentionedList.convertToDatabaseValue(entity.getMentionedList()) : null);

        int __id13 = entity.vcardJid !=null ? __ID_vcardJid : 0;
        int __id14 = entity.getDirection() !=null ? __ID_direction : 0;
        int __id15 = entity.msgContentType !=null ? __ID_msgContentType: 0;
        int __id16 = entity.getVersion() !=null ? __ID_version : 0;
        int __id17 = entity.getMsgType() !=null ? __ID_msgType : 0;
        // The slots are three strings, one byte array, three longs, three ints, a float and a
        // double; only vcardJid fills a string slot, and the rest pass id 0. msgServerTime and the
        // relation target id are always written. direction, msgContentType, version and msgType
        // use the same null guard, which also keeps a null Integer version from being unboxed.
        collect313311(cursor, 0, 0, __id13, entity.vcardJid, 0, null, 0, null, 0, null,
                __ID_msgServerTime, entity.getMsgServerTime(), __ID_messageIndexToOneId, entity.messageIndexToOne.getTargetId(),
                __id14, __id14 != 0 ? direction.convertToDatabaseValue(entity.getDirection()) : 0,
                __id15, __id15 != 0 ? msgContentType.convertToDatabaseValue(entity.msgContentType) : 0,
                __id16, __id16 != 0 ? entity.getVersion() : 0, __id17, __id17 != 0 ? msgType.convertToDatabaseValue(entity.getMsgType()) : 0,
                0, 0,
                0, 0);

        int __id19 = entity.getMentionedType() !=null ? __ID_mentionedType : 0;
        // The completing call passes the entity's current id as key with PUT_FLAG_COMPLETE and
        // returns the id under which the row was stored; mentionedType is guarded like the others.
        long id = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE, __id19, __id19 != 0 ? mentionedType.convertToDatabaseValue(entity.getMentionedType()) : 0, 0, 0, 0, 0, 0, 0);
        // Writing the returned id back means an object put with id 0 now carries the id it was
        // given.
        entity.setId(id);
        attachEntity(entity);
        return id;
    }

    /**
     * Gives the entity a reference to the store this cursor writes for.
     */
    private void attachEntity(RuixinVCardMessage entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
