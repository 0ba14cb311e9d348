package com.miveren.qixin.storage.db.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Entity info of UnreadMessage, matching defineUnreadMessage in ObjectBoxSchema.
 */
public final class UnreadMessage_ implements EntityInfo<UnreadMessage> {

    public final static String __DB_NAME = "UnreadMessage";

    public final static int __ENTITY_ID = 1;

    public final static String __ENTITY_NAME = "UnreadMessage";

    public final static Class<UnreadMessage> __ENTITY_CLASS = UnreadMessage.class;

    public final static CursorFactory<UnreadMessage> __CURSOR_FACTORY = new UnreadMessageCursor.Factory();

    @Internal
    final static UnreadMessageIdGetter __ID_GETTER = new UnreadMessageIdGetter();

    public final static UnreadMessage_ __INSTANCE = new UnreadMessage_();

    public final static Property<UnreadMessage> tableId = new Property<>(__INSTANCE, 0, 1, Long.class, "tableId", true, "tableId");

    public final static Property<UnreadMessage> messageId = new Property<>(__INSTANCE, 1, 2, String.class, "messageId");

    public final static Property<UnreadMessage> account = new Property<>(__INSTANCE, 2, 3, String.class, "account");

    public final static Property<UnreadMessage> conversationId = new Property<>(__INSTANCE, 3, 4, String.class, "conversationId");

    public final static Property<UnreadMessage> domain = new Property<>(__INSTANCE, 4, 5, String.class, "domain");

    @SuppressWarnings("unchecked")
    public final static Property<UnreadMessage>[] __ALL_PROPERTIES = new Property[] {
            tableId,
            messageId,
            account,
            conversationId,
            domain
    };

    public final static Property<UnreadMessage> __ID_PROPERTY = tableId;

    @Override
    public Property<UnreadMessage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UnreadMessage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<UnreadMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<UnreadMessage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UnreadMessage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class UnreadMessageIdGetter implements IdGetter<UnreadMessage> {
        @Override
        public long getId(UnreadMessage object) {
            // A null id is a message that has never been put.
            Long id = object.getTableId();
            return id != null ? id : 0;
        }
    }
}
