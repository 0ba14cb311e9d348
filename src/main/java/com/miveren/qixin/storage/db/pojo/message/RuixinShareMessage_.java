/*
 * Describes the RuixinShareMessage entity to the ObjectBox runtime: its names, its entity id, 29
 * column descriptors, the id column, a cursor factory, an id reader and a to-one link to
 * RuixinMessageIndex. The static Property objects also serve as query handles, and
 * __ALL_PROPERTIES hands them to the store in ordinal order. Each EntityInfo getter simply returns
 * one of the static constants, so the single shared __INSTANCE answers for every caller.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.MentionedType;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Properties for entity "RuixinShareMessage".
 */
public final class RuixinShareMessage_ implements EntityInfo<RuixinShareMessage> {

    public static final String __ENTITY_NAME = "RuixinShareMessage";

    public static final String __DB_NAME = "RuixinShareMessage";

    /**
     * Numeric id of this entity type in the store's model, separate from the row ids of stored
     * messages.
     */
    public static final int __ENTITY_ID = 14;

    public static final Class<RuixinShareMessage> __ENTITY_CLASS = RuixinShareMessage.class;

    /**
     * The store calls this factory to create a cursor bound to a transaction whenever it reads or
     * writes this entity.
     */
    public static final CursorFactory<RuixinShareMessage> __CURSOR_FACTORY = new RuixinShareMessageCursor.Factory();

    @Internal
    static final RuixinShareMessageIdGetter __ID_GETTER = new RuixinShareMessageIdGetter();

    /**
     * Must stay above the Property fields: static initializers run top to bottom, and each
     * Property captures __INSTANCE, which would still be null if it were declared later.
     */
    public final static RuixinShareMessage_ __INSTANCE = new RuixinShareMessage_();

    /**
     * The two leading numbers are the ordinal (position in __ALL_PROPERTIES) and the property id
     * in the stored model; the true flag marks this long as the entity id, and "id" is its
     * database name.
     */
    public final static Property<RuixinShareMessage> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<RuixinShareMessage> messageId = new Property<>(__INSTANCE, 1, 2, String.class, "messageId");

    public final static Property<RuixinShareMessage> account = new Property<>(__INSTANCE, 2, 3, String.class, "account");

    public final static Property<RuixinShareMessage> fromId = new Property<>(__INSTANCE, 3, 4, String.class, "fromId");

    public final static Property<RuixinShareMessage> toId = new Property<>(__INSTANCE, 4, 5, String.class, "toId");

    /**
     * Enum columns store an int: the last two arguments name the converter and the Java type it
     * maps, so this column holds DirectionConvert's int for a RuixinMessage.Direction.
     */
    public final static Property<RuixinShareMessage> direction = new Property<>(__INSTANCE, 5, 6, int.class, "direction", false, "direction", DirectionConvert.class, RuixinMessage.Direction.class);

    public final static Property<RuixinShareMessage> conversationId = new Property<>(__INSTANCE, 6, 7, String.class, "conversationId");

    public final static Property<RuixinShareMessage> conversationName = new Property<>(__INSTANCE, 7, 8, String.class, "conversationName");

    public final static Property<RuixinShareMessage> avatarUrl = new Property<>(__INSTANCE, 8, 9, String.class, "avatarUrl");

    public final static Property<RuixinShareMessage> msgServerTime = new Property<>(__INSTANCE, 9, 10, long.class, "msgServerTime");

    public final static Property<RuixinShareMessage> remark = new Property<>(__INSTANCE, 10, 11, String.class, "remark");

    /**
     * Ordinal and property id can differ: msgContentType is ordinal 11 but id 29, so a position in
     * the array must not be used as a column id.
     */
    public final static Property<RuixinShareMessage> msgContentType = new Property<>(__INSTANCE, 11, 29, int.class, "msgContentType", false, "msgContentType", MsgContentTypeConvert.class, RuixinMessage.MsgContentType.class);

    public final static Property<RuixinShareMessage> version = new Property<>(__INSTANCE, 12, 13, Integer.class, "version");

    public final static Property<RuixinShareMessage> domain = new Property<>(__INSTANCE, 13, 14, String.class, "domain");

    public final static Property<RuixinShareMessage> event = new Property<>(__INSTANCE, 14, 15, String.class, "event");

    public final static Property<RuixinShareMessage> keyWord = new Property<>(__INSTANCE, 15, 16, String.class, "keyWord");

    /**
     * Integer.TYPE is the same Class object as int.class, so this column stores a plain int like
     * the other converted enums.
     */
    public final static Property<RuixinShareMessage> msgType = new Property<>(__INSTANCE, 16, 17, Integer.TYPE, "msgType", false, "msgType", MsgTypeConvert.class, RuixinMessage.MsgType.class);

    public final static Property<RuixinShareMessage> mentionedType = new Property<>(__INSTANCE, 17, 27, int.class, "mentionedType", false, "mentionedType", MentionedTypeConvert.class, MentionedType.class);

    /**
     * On the entity this is a List, but in the store it is one String column, converted in both
     * directions by StringColumnConverter.
     */
    public final static Property<RuixinShareMessage> mentionedList = new Property<>(__INSTANCE, 18, 28, String.class, "mentionedList", false, "mentionedList", StringColumnConverter.class, List.class);

    public final static Property<RuixinShareMessage> imageUrl = new Property<>(__INSTANCE, 19, 18, String.class, "imageUrl");

    /**
     * From here the share fields give an explicit upper-case database name such as "SHARE_TITLE"
     * that differs from the Java field name; false marks them as non-id columns.
     */
    public final static Property<RuixinShareMessage> shareTitle = new Property<>(__INSTANCE, 20, 19, String.class, "shareTitle", false, "SHARE_TITLE");

    public final static Property<RuixinShareMessage> shareSummary = new Property<>(__INSTANCE, 21, 20, String.class, "shareSummary", false, "SHARE_SUMMARY");

    public final static Property<RuixinShareMessage> shareUrl = new Property<>(__INSTANCE, 22, 21, String.class, "shareUrl", false, "SHARE_URL");

    public final static Property<RuixinShareMessage> nodeId = new Property<>(__INSTANCE, 23, 22, String.class, "nodeId", false, "NODE_ID");

    public final static Property<RuixinShareMessage> itemId = new Property<>(__INSTANCE, 24, 23, String.class, "itemId", false, "ITEM_ID");

    public final static Property<RuixinShareMessage> subAppId = new Property<>(__INSTANCE, 25, 24, String.class, "subAppId", false, "SUBAPP_ID");

    public final static Property<RuixinShareMessage> subAppEntityId = new Property<>(__INSTANCE, 26, 25, String.class, "subAppEntityId", false, "SUBAPP_ENTITY_ID");

    /**
     * Stored as a raw int with no converter.
     */
    public final static Property<RuixinShareMessage> enableOuterShare = new Property<>(__INSTANCE, 27, 26, int.class, "enableOuterShare", false, "ENABLE_OUTER_SHARE");

    /**
     * Holds the id of the linked RuixinMessageIndex row behind messageIndexToOne; its property id
     * 30 is the highest in this entity.
     */
    public final static Property<RuixinShareMessage> messageIndexToOneId = new Property<>(__INSTANCE, 28, 30, long.class, "messageIndexToOneId", true);

    /**
     * The order must match each Property's ordinal, 0 through 28, because getAllProperties returns
     * this array unchanged.
     */
    @SuppressWarnings("unchecked")
    public final static Property<RuixinShareMessage>[] __ALL_PROPERTIES = new Property[]{
            id,
            messageId,
            account,
            fromId,
            toId,
            direction,
            conversationId,
            conversationName,
            avatarUrl,
            msgServerTime,
            remark,
            msgContentType,
            version,
            domain,
            event,
            keyWord,
            msgType,
            mentionedType,
            mentionedList,
            imageUrl,
            shareTitle,
            shareSummary,
            shareUrl,
            nodeId,
            itemId,
            subAppId,
            subAppEntityId,
            enableOuterShare,
            messageIndexToOneId
    };

    public final static Property<RuixinShareMessage> __ID_PROPERTY = id;

    /**
     * Ties the messageIndexToOneId column to the RuixinMessageIndex_ metadata; the getter lets the
     * runtime fetch the ToOne field from any RuixinShareMessage instance.
     */
    public final static RelationInfo<RuixinShareMessage, RuixinMessageIndex> messageIndexToOne =
            new RelationInfo<>(__INSTANCE, com.miveren.qixin.storage.db.pojo.message.RuixinMessageIndex_.__INSTANCE,
            messageIndexToOneId, new ToOneGetter<RuixinShareMessage, RuixinMessageIndex>() {

        @Override
        public ToOne<RuixinMessageIndex> getToOne(RuixinShareMessage entity) {
            return entity.messageIndexToOne;
        }
    });

    @Override
    public Property<RuixinShareMessage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RuixinShareMessage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<RuixinShareMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<RuixinShareMessage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<RuixinShareMessage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Internal
    static final class RuixinShareMessageIdGetter implements IdGetter<RuixinShareMessage> {
        @Override
        public long getId(RuixinShareMessage object) {
            return object.getId();
        }
    }
}
