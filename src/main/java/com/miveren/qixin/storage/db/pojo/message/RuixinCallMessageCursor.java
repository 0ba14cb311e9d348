/*
 * Writes RuixinCallMessage objects into an ObjectBox store one column at a time. Column ids are
 * read once from the RuixinCallMessage_ metadata into static fields. Six converters turn enum and
 * string-list values into stored numbers and strings. put first saves any pending related
 * RuixinMessageIndex, then streams the properties through a chain of native collect calls; the
 * last call returns the key, which is written back to the entity. The nested Factory is how the
 * metadata class gets a new cursor for a transaction.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.MentionedType;
import com.miveren.qixin.utils.global.RuiXinEnum;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.List;

public final class RuixinCallMessageCursor extends Cursor<RuixinCallMessage> {
    /**
     * Shared with the metadata class, so getId reads the key through the entity's own getId.
     */
    private static final RuixinCallMessage_.RuixinCallMessageIdGetter ID_GETTER = RuixinCallMessage_.__ID_GETTER;

    /**
     * The converters are created per cursor, so every cursor the factory makes gets its own set.
     */
    private final DirectionConvert directionConverter = new DirectionConvert();
    private final MsgContentTypeConvert msgContentTypeConverter = new MsgContentTypeConvert();
    private final MsgTypeConvert msgTypeConverter = new MsgTypeConvert();
    private final MentionedTypeConvert mentionedTypeConverter = new MentionedTypeConvert();
    private final StringColumnConverter mentionedListConverter = new StringColumnConverter();
    private final MediaTypeConvert mediaTypeConverter = new MediaTypeConvert();

    /**
     * These are model property ids, not field ordinals. For example, msgContentType resolves to 24
     * although it is the twelfth property, and text resolves to 23. These ids are what the collect
     * calls receive.
     */
    private static final int __ID_messageId = RuixinCallMessage_.messageId.id;
    private static final int __ID_account = RuixinCallMessage_.account.id;
    private static final int __ID_fromId = RuixinCallMessage_.fromId.id;
    private static final int __ID_toId = RuixinCallMessage_.toId.id;
    private static final int __ID_direction = RuixinCallMessage_.direction.id;
    private static final int __ID_conversationId = RuixinCallMessage_.conversationId.id;
    private static final int __ID_conversationName = RuixinCallMessage_.conversationName.id;
    private static final int __ID_avatarUrl = RuixinCallMessage_.avatarUrl.id;
    private static final int __ID_msgServerTime = RuixinCallMessage_.msgServerTime.id;
    private static final int __ID_remark = RuixinCallMessage_.remark.id;
    private static final int __ID_msgContentType = RuixinCallMessage_.msgContentType.id;
    private static final int __ID_version = RuixinCallMessage_.version.id;
    private static final int __ID_domain = RuixinCallMessage_.domain.id;
    private static final int __ID_event = RuixinCallMessage_.event.id;
    private static final int __ID_keyWord = RuixinCallMessage_.keyWord.id;
    private static final int __ID_msgType = RuixinCallMessage_.msgType.id;
    private static final int __ID_mentionedType = RuixinCallMessage_.mentionedType.id;
    private static final int __ID_mentionedList = RuixinCallMessage_.mentionedList.id;
    private static final int __ID_voipSessionId = RuixinCallMessage_.voipSessionId.id;
    private static final int __ID_mediaType = RuixinCallMessage_.mediaType.id;
    private static final int __ID_text = RuixinCallMessage_.text.id;
    private static final int __ID_messageIndexToOneId = RuixinCallMessage_.messageIndexToOneId.id;

    /**
     * Factory calls this with the native cursor handle and transaction; both go to the base class
     * together with the entity metadata instance.
     */
    public RuixinCallMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RuixinCallMessage_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(RuixinCallMessage entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(RuixinCallMessage entity) {
        
        // The related index object is stored first when the ToOne reports it needs a put, so its
        // id exists before messageIndexToOneId is written below. The target cursor is closed in
        // finally even if that put throws.
        ToOne<RuixinMessageIndex> messageIndexToOne = entity.messageIndexToOne;
        if (messageIndexToOne != null && messageIndexToOne.internalRequiresPutTarget()) {
            Cursor<RuixinMessageIndex> targetCursor = getRelationTargetCursor(RuixinMessageIndex.class);
            try {
                messageIndexToOne.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        String messageId = entity.getMessageId();
        // A null value gets property id 0, which tells the native collect call to leave that
        // column out; every field below follows the same pattern.
        int __id1 = messageId != null ? __ID_messageId : 0;
        String account = entity.getAccount();
        int __id2 = account != null ? __ID_account : 0;
        String fromId = entity.getFromId();
        int __id3 = fromId != null ? __ID_fromId : 0;
        String toId = entity.getToId();
        int __id4 = toId != null ? __ID_toId : 0;

        // Flag 1 opens a multi-call put. The following calls pass 0 and add to the same pending
        // row, and only the final call stores it. Each collect400000 carries up to four string
        // columns.
        collect400000(cursor, 0, 1, __id1, messageId, __id2, account, __id3, fromId, __id4, toId);

        String conversationId = entity.getConversationId();
        int __id5 = conversationId != null ? __ID_conversationId : 0;
        String conversationName = entity.getConversationName();
        int __id6 = conversationName != null ? __ID_conversationName : 0;
        String avatarUrl = entity.getAvatarUrl();
        int __id7 = avatarUrl != null ? __ID_avatarUrl : 0;
        String remark = entity.getRemark();
        int __id8 = remark != null ? __ID_remark : 0;

        collect400000(cursor, 0, 0, __id5, conversationId, __id6, conversationName, __id7, avatarUrl, __id8, remark);

        String domain = entity.getDomain();
        int __id9 = domain != null ? __ID_domain : 0;
        String event = entity.getEvent();
        int __id10 = event != null ? __ID_event : 0;
        String keyWord = entity.getKeyWord();
        int __id11 = keyWord != null ? __ID_keyWord : 0;
        List<String> mentionedList = entity.getMentionedList();
        int __id12 = mentionedList != null ? __ID_mentionedList : 0;
        // The mention list is stored as one string by the converter, which runs only when the list
        // is non-null.
        collect400000(cursor, 0, 0, __id9, domain, __id10, event, __id11, keyWord, __id12, __id12 != 0 ? mentionedListConverter.convertToDatabaseValue(mentionedList): null);
        final String voipSessionId = entity.getVoipSessionId();
        int __id13 = voipSessionId != null ? __ID_voipSessionId : 0;
        String text = entity.getText();
        int __id14 = text != null ? __ID_text : 0;
        final RuixinMessage.Direction direction = entity.getDirection();
        final int __id15 = direction != null ? __ID_direction : 0;
        final RuixinMessage.MsgContentType msgContentType = entity.msgContentType;
        final int __id16 = msgContentType != null ? __ID_msgContentType : 0;
        final Integer version = entity.getVersion();
        final int __id17 = version != null ? __ID_version : 0;
        final RuixinMessage.MsgType msgType = entity.getMsgType();
        final int __id18 = msgType != null ? __ID_msgType : 0;

        // A mixed batch: voipSessionId and text as strings, the unused third string and byte-array
        // slots marked with id 0, then server time, relation target id and the direction, content
        // type, version and message type values as numbers. The trailing zero pairs fill the
        // unused float and double slots. version is unboxed only when non-null.
        collect313311(cursor, 0, 0,
                __id13, voipSessionId, __id14, text, 0, null, 0, null, __ID_msgServerTime, entity.getMsgServerTime(), __ID_messageIndexToOneId, entity.messageIndexToOne.getTargetId(),
                __id15, __id15 != 0 ? directionConverter.convertToDatabaseValue(direction) : 0,
                __id16, __id16 != 0 ? msgContentTypeConverter.convertToDatabaseValue(msgContentType) : 0,
                __id17, __id17 != 0 ? version : 0,
                __id18, __id18 != 0 ? msgTypeConverter.convertToDatabaseValue(msgType) : 0,
                0, 0, 0, 0);



        final MentionedType mentionedType = entity.getMentionedType();
        final int __id19 = mentionedType != null ? __ID_mentionedType : 0;
        final RuiXinEnum.MediaType mediaType = entity.getMediaType();
        final int __id20 = mediaType != null ? __ID_mediaType : 0;
        
        // The closing call passes flag 2 and the entity's current id, and returns the key the row
        // was stored under. An id of 0 gets a fresh key, and setId writes it back so a later put
        // updates the same row.
        long pk = collect004000(cursor, entity.getId(), 2,
                __id19, __id19 != 0 ? mentionedTypeConverter.convertToDatabaseValue(mentionedType) : 0,
                __id20, __id20 != 0 ? mediaTypeConverter.convertToDatabaseValue(mediaType) : 0,
                0, 0, 0, 0);
        entity.setId(pk);

        // Giving the entity the store lets its ToOne load the related index lazily after this put.
        attachEntity(entity);
        return pk;
    }

    private void attachEntity(RuixinCallMessage entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Held by RuixinCallMessage_ as __CURSOR_FACTORY; each call wraps the given native cursor in a
     * new instance.
     */
    @Internal
    static final class Factory implements CursorFactory<RuixinCallMessage> {
        @Override
        public Cursor<RuixinCallMessage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RuixinCallMessageCursor(tx, cursor, boxStore);
        }
    }
}
