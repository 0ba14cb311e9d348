/*
 * Writes RuixinMessageIndex objects into the ObjectBox store through a transaction's native
 * cursor, using the property ids and id getter held by RuixinMessageIndex_. put pairs each stored
 * field with its property id and turns the three enum fields into numbers through their
 * converters. It sends everything in one native collect call and writes the id the store returns
 * back onto the object. Factory lets the store build such a cursor for a transaction.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class RuixinMessageIndexCursor extends Cursor<RuixinMessageIndex> {
    private static final RuixinMessageIndex_.RuixinMessageIndexIdGetter ID_GETTER = RuixinMessageIndex_.__ID_GETTER;
    /**
     * Property ids are copied once from RuixinMessageIndex_, for example lastModify is 10 and
     * account is 9; each value below is written under the id it is paired with.
     */
    private static final int __ID_lastModify = RuixinMessageIndex_.lastModify.id;
    private static final int __ID_msgTime = RuixinMessageIndex_.msgTime.id;
    private static final int __ID_account = RuixinMessageIndex_.account.id;
    private static final int __ID_messageId = RuixinMessageIndex_.messageId.id;
    private static final int __ID_conversationId = RuixinMessageIndex_.conversationId.id;
    private static final int __ID_msgType = RuixinMessageIndex_.msgType.id;
    private static final int __ID_direction = RuixinMessageIndex_.direction.id;
    private static final int __ID_msgStatus = RuixinMessageIndex_.msgStatus.id;

    /**
     * Each cursor holds its own converter instances, which map an enum to the number stored for
     * it.
     */
    private final MsgTypeConvert msgTypeConverter = new MsgTypeConvert();
    private final DirectionConvert directionConverter = new DirectionConvert();
    private final MsgStatusConvert msgStatusConverter = new MsgStatusConvert();

    public RuixinMessageIndexCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RuixinMessageIndex_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(RuixinMessageIndex entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(RuixinMessageIndex entity) {
        String account = entity.getAccount();
        // A null field gets property id 0, which makes the collect call skip its value, so nothing
        // is written for that property; the same pattern repeats for the other five nullable
        // fields.
        int __id2 = account != null ? __ID_account : 0;
        String messageId = entity.getMessageId();
        int __id3 = messageId != null ? __ID_messageId : 0;
        String conversationId = entity.getConversationId();
        int __id6 = conversationId != null ? __ID_conversationId : 0;
        RuixinMessage.MsgType msgType = entity.getMsgType();
        int __id12 = msgType != null ? __ID_msgType : 0;
        RuixinMessage.Direction direction = entity.getDirection();
        int __id13 = direction != null ? __ID_direction : 0;
        RuixinMessage.MsgStatus msgStatus = entity.getMsgStatus();
        int __id14 = msgStatus != null ? __ID_msgStatus : 0;

        // flags 3: first and complete put in a single call
        long __assignedId = collect313311(this.cursor, entity.getId(), 3,
                __id2, account, __id3, messageId, __id6, conversationId, 0, null,
                __ID_lastModify, entity.getLastModify(), __ID_msgTime, entity.getMsgTime(), __id12, __id12 != 0 ? (long) msgTypeConverter.convertToDatabaseValue(msgType) : 0L,
                __id13, __id13 != 0 ? directionConverter.convertToDatabaseValue(direction) : 0, __id14, __id14 != 0 ? msgStatusConverter.convertToDatabaseValue(msgStatus) : 0, 0, 0, 0,
                0, 0, 0);
        // An id of 0 on the entity asks the store to assign a new one; writing the returned id
        // back makes a later put of the same object update it instead of inserting a second copy.
        entity.setId(__assignedId);
        return __assignedId;
    }


    @Internal
    static final class Factory implements CursorFactory<RuixinMessageIndex> {
        @Override
        public Cursor<RuixinMessageIndex> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new RuixinMessageIndexCursor(tx, cursor, boxStore);
        }
    }
}
