package com.miveren.qixin.storage.db.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor of UnreadMessage: writes its four strings in one put.
 */
public final class UnreadMessageCursor extends Cursor<UnreadMessage> {
    private final static UnreadMessage_.UnreadMessageIdGetter ID_GETTER = UnreadMessage_.__ID_GETTER;
    private final static int __ID_messageId = UnreadMessage_.messageId.id;
    private final static int __ID_account = UnreadMessage_.account.id;
    private final static int __ID_conversationId = UnreadMessage_.conversationId.id;
    private final static int __ID_domain = UnreadMessage_.domain.id;

    public UnreadMessageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UnreadMessage_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UnreadMessage entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return The entity ID.
     */
    @Override
    public final long put(UnreadMessage entity) {
        String messageId = entity.getMessageId();
        int __id2 = messageId != null ? __ID_messageId : 0;
        String account = entity.getAccount();
        int __id3 = account != null ? __ID_account : 0;
        String conversationId = entity.getConversationId();
        int __id4 = conversationId != null ? __ID_conversationId : 0;
        String domain = entity.getDomain();
        int __id5 = domain != null ? __ID_domain : 0;

        Long tableId = entity.getTableId();
        long __assignedId = collect400000(cursor, tableId != null ? tableId : 0, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, messageId, __id3, account, __id4, conversationId, __id5, domain);

        entity.setTableId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<UnreadMessage> {
        @Override
        public Cursor<UnreadMessage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UnreadMessageCursor(tx, cursor, boxStore);
        }
    }
}
