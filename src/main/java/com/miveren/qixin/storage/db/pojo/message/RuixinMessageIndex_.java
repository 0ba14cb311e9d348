/*
 * Describes the RuixinMessageIndex entity to ObjectBox: its name, entity id, the Property objects
 * for its nine fields, how to read an object's id, and which factory builds cursors for it. The
 * store and RuixinMessageIndexCursor read these static members, and the cursor takes each
 * property's id from here when it writes.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class RuixinMessageIndex_ implements EntityInfo<RuixinMessageIndex> {
    public static final String __ENTITY_NAME = "RuixinMessageIndex";
    public static final int __ENTITY_ID = 9;
    public static final Class<RuixinMessageIndex> __ENTITY_CLASS = RuixinMessageIndex.class;
    public static final String __DB_NAME = "RuixinMessageIndex";
    public static final CursorFactory<RuixinMessageIndex> __CURSOR_FACTORY = new RuixinMessageIndexCursor.Factory();
    @Internal
    static final RuixinMessageIndexIdGetter __ID_GETTER = new RuixinMessageIndexIdGetter();
    /**
     * __INSTANCE must be created before the Property fields below, because static fields
     * initialise in text order and each Property is built with it; moving this line down would
     * hand them null.
     */
    public static final RuixinMessageIndex_ __INSTANCE = new RuixinMessageIndex_();
    /**
     * Arguments are the owning entity, ordinal, property id, Java type and name; here true marks
     * id as the id property and the last argument is its database name.
     */
    public static final Property<RuixinMessageIndex> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Ordinals run 0 to 8 in field order, while property ids do not (lastModify 10, account 9,
     * messageId 3); the cursor writes by property id, so changing an id here moves data to a
     * different property.
     */
    public static final Property<RuixinMessageIndex> lastModify = new Property<>(__INSTANCE, 1, 10, long.class, "lastModify");
    public static final Property<RuixinMessageIndex> msgTime = new Property<>(__INSTANCE, 2, 11, long.class, "msgTime");
    public static final Property<RuixinMessageIndex> account = new Property<>(__INSTANCE, 3, 9, String.class, "account");
    public static final Property<RuixinMessageIndex> messageId = new Property<>(__INSTANCE, 4, 3, String.class, "messageId");
    public static final Property<RuixinMessageIndex> conversationId = new Property<>(__INSTANCE, 5, 6, String.class, "conversationId");
    /**
     * The three enum fields are stored as int; the converter class and enum type let the store
     * translate between the two, as the cursor does on put.
     */
    public static final Property<RuixinMessageIndex> msgType = new Property<>(__INSTANCE, 6, 12, int.class, "msgType", false, "msgType", MsgTypeConvert.class, RuixinMessage.MsgType.class);
    public static final Property<RuixinMessageIndex> direction = new Property<>(__INSTANCE, 7, 13, int.class, "direction", false, "direction", DirectionConvert.class, RuixinMessage.Direction.class);
    public static final Property<RuixinMessageIndex> msgStatus = new Property<>(__INSTANCE, 8, 14, int.class, "msgStatus", false, "msgStatus", MsgStatusConvert.class, RuixinMessage.MsgStatus.class);
    /**
     * Entries follow ordinal order, from 0 for id through 8 for msgStatus.
     */
    public final static Property<RuixinMessageIndex>[] __ALL_PROPERTIES = new Property[]{
            id,
            lastModify,
            msgTime,
            account,
            messageId,
            conversationId,
            msgType,
            direction,
            msgStatus
    };
    public static final Property<RuixinMessageIndex> __ID_PROPERTY = id;

    @Internal
    static final class RuixinMessageIndexIdGetter implements IdGetter<RuixinMessageIndex> {
        @Override
        public long getId(RuixinMessageIndex object) {
            return object.getId();
        }
    }

    @Override
    public Property<RuixinMessageIndex>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RuixinMessageIndex> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<RuixinMessageIndex> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public IdGetter<RuixinMessageIndex> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RuixinMessageIndex> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
}
