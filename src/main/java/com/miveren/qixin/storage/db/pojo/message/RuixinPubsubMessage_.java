/*
 * Describes the RuixinPubsubMessage entity to the ObjectBox store. Each static Property pairs a
 * field's ordinal with its fixed property id, Java type and column name, and enum or list fields
 * also name the converter that maps them to an int or String column. Two RelationInfo objects
 * describe the links: a to-one to RuixinMessageIndex kept in the messageIndexToOneId column, and a
 * to-many of PubSubItemContent found through that entity's pubsubMessageId back-link. The
 * EntityInfo methods hand these shared singletons, the id getter and the cursor factory to the
 * store.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.MentionedType;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Properties for entity "RuixinPubsubMessage". Can be used for QueryBuilder and for referencing DB names.
 */
public final class RuixinPubsubMessage_ implements EntityInfo<RuixinPubsubMessage> {

    // Leave initializers be ordered as they are. They flow from top to bottom by dependency.
    public static final String __DB_NAME = "RuixinPubsubMessage";

    /**
     * getEntityId returns the literal 15 rather than this constant, so the two values must be
     * changed together.
     */
    public static final int __ENTITY_ID = 15;

    /**
     * Every Property and RelationInfo below passes this instance as its owner, so it has to be
     * assigned before any of them.
     */
    public static final RuixinPubsubMessage_ __INSTANCE = new RuixinPubsubMessage_();

    /**
     * Ordinal 0, property id 1; the true flag marks it as the entity id, which __ID_PROPERTY and
     * getIdProperty also return.
     */
    public static final Property<RuixinPubsubMessage> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true,
            "id");

    public static final Property<RuixinPubsubMessage> messageId = new Property<>(__INSTANCE, 1, 2, String.class,
            "messageId");

    public static final Property<RuixinPubsubMessage> account = new Property<>(__INSTANCE, 2, 3, String.class,
            "account");

    public static final Property<RuixinPubsubMessage> fromId = new Property<>(__INSTANCE, 3, 4, String.class,
            "fromId");

    public static final Property<RuixinPubsubMessage> toId = new Property<>(__INSTANCE, 4, 5, String.class,
            "toId");

    /**
     * The column holds an int; DirectionConvert maps it to and from RuixinMessage.Direction on the
     * entity.
     */
    public static final Property<RuixinPubsubMessage> direction = new Property<>(__INSTANCE, 5, 6, int.class,
            "direction", false, "direction", DirectionConvert.class, RuixinMessage.Direction.class)  ;

    public static final Property<RuixinPubsubMessage> conversationId = new Property<>(__INSTANCE, 6, 7, String.class,
            "conversationId");

    public static final Property<RuixinPubsubMessage> conversationName = new Property<>(__INSTANCE, 7, 8, String.class,
            "conversationName");

    public static final Property<RuixinPubsubMessage> avatarUrl = new Property<>(__INSTANCE, 8, 9, String.class,
            "avatarUrl");

    public static final Property<RuixinPubsubMessage> msgServerTime = new Property<>(__INSTANCE, 9, 10, long.class,
            "msgServerTime");

    public static final Property<RuixinPubsubMessage> remark = new Property<>(__INSTANCE, 10, 11, String.class,
            "remark");

    /**
     * Ordinal and property id differ here. Ordinals follow the order of __ALL_PROPERTIES, while
     * ids are fixed per column, so ordinal 11 maps to id 20 and groupId's ordinal 19 maps to id
     * 22. Neither number can be derived from the other.
     */
    public static final Property<RuixinPubsubMessage> msgContentType = new Property<>(__INSTANCE, 11, 20, int.class,
            "msgContentType", false, "msgContentType", MsgContentTypeConvert.class, RuixinMessage.MsgContentType.class)  ;

    public static final Property<RuixinPubsubMessage> version = new Property<>(__INSTANCE, 12, 13, Integer.class,
            "version");

    public static final Property<RuixinPubsubMessage> domain = new Property<>(__INSTANCE, 13, 14, String.class,
            "domain");

    public static final Property<RuixinPubsubMessage> event = new Property<>(__INSTANCE, 14, 15, String.class,
            "event");

    public static final Property<RuixinPubsubMessage> keyWord = new Property<>(__INSTANCE, 15, 16, String.class,
            "keyWord");

    public static final Property<RuixinPubsubMessage> msgType = new Property<>(__INSTANCE, 16, 17, int.class,
            "msgType", false, "msgType", MsgTypeConvert.class, RuixinMessage.MsgType.class);

    public static final Property<RuixinPubsubMessage> mentionedType = new Property<>(__INSTANCE, 17, 18, int.class,
            "mentionedType", false, "mentionedType", MentionedTypeConvert.class, MentionedType.class);

    /**
     * The whole List is stored in one String column and is converted both ways by
     * StringColumnConverter.
     */
    public static final Property<RuixinPubsubMessage> mentionedList = new Property<>(__INSTANCE, 18, 19, String.class,
            "mentionedList", false, "mentionedList", StringColumnConverter.class, List.class);

    public static final Property<RuixinPubsubMessage> groupId = new Property<>(__INSTANCE, 19, 22, String.class,
            "groupId");

    /**
     * Holds the target id of messageIndexToOne, and the relation below is bound to this property.
     */
    public static final Property<RuixinPubsubMessage> messageIndexToOneId = new Property<>(__INSTANCE, 20, 21, long.class,
            "messageIndexToOneId", true);

    /**
     * Each entry must sit at the index given by its ordinal, 0 through 20, so a property added
     * above also needs its slot here.
     */
    public static final Property<RuixinPubsubMessage>[] __ALL_PROPERTIES = new Property[] {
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
            groupId,
            messageIndexToOneId
    };

    public static final Property<RuixinPubsubMessage> __ID_PROPERTY = id;

    /**
     * The to-one link stores only the target's id in messageIndexToOneId; the getter gives the
     * store the ToOne object held by the entity.
     */
    public static final RelationInfo<RuixinPubsubMessage, RuixinMessageIndex> messageIndexToOne =
            new RelationInfo<>(__INSTANCE, RuixinMessageIndex_.__INSTANCE,
            messageIndexToOneId, new ToOneGetter<RuixinPubsubMessage, RuixinMessageIndex>() {
                @Override
                public ToOne<RuixinMessageIndex> getToOne(RuixinPubsubMessage entity) {
                    return entity.messageIndexToOne;
                }
            });

    /**
     * A back-link with no column of its own: the children are matched by their pubsubMessageId.
     * The first getter reaches the list on this side and the second the ToOne on the child side.
     */
    public static final RelationInfo<RuixinPubsubMessage, PubSubItemContent> pubSubItemContents = new RelationInfo<>(__INSTANCE,
            PubSubItemContent_.__INSTANCE, new ToManyGetter<RuixinPubsubMessage, PubSubItemContent>() {
        @Override
        public List<PubSubItemContent> getToMany(RuixinPubsubMessage entity) {
            return entity.pubSubItemContents;
        }
    }, PubSubItemContent_.pubsubMessageId, new ToOneGetter<PubSubItemContent, RuixinPubsubMessage>() {
        @Override
        public ToOne<RuixinPubsubMessage> getToOne(PubSubItemContent entity) {
            return entity.pubsubMessage;
        }
    });

    /**
     * Lets the store read an entity's id through getId.
     */
    @Internal
    static final class RuixinPubsubMessageIdGetter implements IdGetter<RuixinPubsubMessage> {
        @Override
        public long getId(RuixinPubsubMessage object) {
            return object.getId();
        }
    }

    @Internal
    static final RuixinPubsubMessageIdGetter __ID_GETTER =
            new RuixinPubsubMessageIdGetter();

    public static final CursorFactory<RuixinPubsubMessage> __CURSOR_FACTORY =
            new RuixinPubsubMessageCursor.Factory();

    /**
     * __ENTITY_CLASS is assigned at the bottom of the class, after the other statics.
     */
    @Override
    public Class<RuixinPubsubMessage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<RuixinPubsubMessage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RuixinPubsubMessage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<RuixinPubsubMessage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RuixinPubsubMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return 15;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    public static final String __ENTITY_NAME = "RuixinPubsubMessage";

    public static final Class<RuixinPubsubMessage> __ENTITY_CLASS = RuixinPubsubMessage.class;
}
