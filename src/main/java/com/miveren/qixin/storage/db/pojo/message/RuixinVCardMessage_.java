/*
 * Describes the RuixinVCardMessage entity to the ObjectBox store: its names, entity id 12, 21
 * properties with their ordinals, model ids and converters, the cursor factory, the id getter and
 * the to-one relation to RuixinMessageIndex. RuixinVCardMessageCursor reads the property ids and
 * the id getter from here when it writes a row. The EntityInfo methods only return static fields.
 * Because static fields initialize in textual order, __INSTANCE comes first, and the property
 * array, the id property and the relation come after the properties they refer to.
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

public final class RuixinVCardMessage_ implements EntityInfo<RuixinVCardMessage> {
    // Leave initializing members here at the top!
    public static final String __DB_NAME = "RuixinVCardMessage";

    /**
     * Entity id 12 identifies this type in the store model and differs from the 10 used by
     * RuixinTextMessage_.
     */
    public static final int __ENTITY_ID = 12;

    public static final String __ENTITY_NAME = "RuixinVCardMessage";

    public static final Class<RuixinVCardMessage> __ENTITY_CLASS = RuixinVCardMessage.class;

    /**
     * Holds a RuixinVCardMessageCursor.Factory, whose createCursor builds the cursor used to put
     * these entities.
     */
    public static final CursorFactory<RuixinVCardMessage> __CURSOR_FACTORY = new RuixinVCardMessageCursor.Factory();

    /**
     * Read by RuixinVCardMessageCursor as its ID_GETTER and returned by getIdGetter.
     */
    @Internal
    static final RuixinVCardMessageIdGetter __ID_GETTER = new RuixinVCardMessageIdGetter();

    /**
     * Owner of every Property and of the relation below, so it must be created before them or they
     * would be given null.
     */
    public final static RuixinVCardMessage_ __INSTANCE = new RuixinVCardMessage_();

    /**
     * Ordinal 0, model id 1; the true flag and the db name mark this as the id column that the
     * cursor passes as its key.
     */
    public static final Property<RuixinVCardMessage> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<RuixinVCardMessage> messageId = new Property<>(__INSTANCE, 1, 2, String.class, "messageId");

    public static final Property<RuixinVCardMessage> account = new Property<>(__INSTANCE, 2, 3, String.class, "account");

    public static final Property<RuixinVCardMessage> fromId = new Property<>(__INSTANCE, 3, 4, String.class, "fromId");

    public static final Property<RuixinVCardMessage> toId = new Property<>(__INSTANCE, 4, 5, String.class, "toId");

    /**
     * An int column mapped to RuixinMessage.Direction by DirectionConvert; the cursor converts it
     * only when the entity's direction is non-null.
     */
    public static final Property<RuixinVCardMessage> direction = new Property<>(__INSTANCE, 5, 6, int.class, "direction", false, "direction", DirectionConvert.class, RuixinMessage.Direction.class);

    public static final Property<RuixinVCardMessage> conversationId = new Property<>(__INSTANCE, 6, 7, String.class, "conversationId");

    public static final Property<RuixinVCardMessage> conversationName = new Property<>(__INSTANCE, 7, 8, String.class, "conversationName");

    public static final Property<RuixinVCardMessage> avatarUrl = new Property<>(__INSTANCE, 8, 9, String.class, "avatarUrl");

    public static final Property<RuixinVCardMessage> msgServerTime = new Property<>(__INSTANCE, 9, 10, long.class, "msgServerTime");

    public static final Property<RuixinVCardMessage> remark = new Property<>(__INSTANCE, 10, 11, String.class, "remark");

    /**
     * Ordinal 11 but model id 21; the cursor's __ID_msgContentType therefore holds 21.
     */
    public static final Property<RuixinVCardMessage> msgContentType = new Property<>(__INSTANCE, 11, 21, int.class, "msgContentType", false, "msgContentType", MsgContentTypeConvert.class, RuixinMessage.MsgContentType.class);

    /**
     * A boxed Integer; the cursor writes it only when it is non-null.
     */
    public static final Property<RuixinVCardMessage> version = new Property<>(__INSTANCE, 12, 13, Integer.class, "version");

    public static final Property<RuixinVCardMessage> domain = new Property<>(__INSTANCE, 13, 14, String.class, "domain");

    public static final Property<RuixinVCardMessage> event = new Property<>(__INSTANCE, 14, 15, String.class, "event");

    public static final Property<RuixinVCardMessage> keyWord = new Property<>(__INSTANCE, 15, 16, String.class, "keyWord");

    public static final Property<RuixinVCardMessage> msgType = new Property<>(__INSTANCE, 16, 17, int.class, "msgType", false, "msgType", MsgTypeConvert.class, RuixinMessage.MsgType.class);

    public static final Property<RuixinVCardMessage> mentionedType = new Property<>(__INSTANCE, 17, 19, int.class, "mentionedType", false, "mentionedType", MentionedTypeConvert.class, MentionedType.class);

    /**
     * The List is kept as one String column through StringColumnConverter.
     */
    public static final Property<RuixinVCardMessage> mentionedList = new Property<>(__INSTANCE, 18, 20, String.class, "mentionedList", false, "mentionedList", StringColumnConverter.class, List.class);

    /**
     * The field this entity adds, at ordinal 19 with model id 18, the same numbers
     * RuixinTextMessage_ uses for messageText.
     */
    public static final Property<RuixinVCardMessage> vcardJid = new Property<>(__INSTANCE, 19, 18, String.class, "vcardJid");

    /**
     * Key column of the relation below. The entity has no field with this name; the cursor takes
     * the value from messageIndexToOne.getTargetId().
     */
    public static final Property<RuixinVCardMessage> messageIndexToOneId = new Property<>(__INSTANCE, 20, 22, long.class, "messageIndexToOneId", true);

    @Override
    public Property<RuixinVCardMessage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<RuixinVCardMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<RuixinVCardMessage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public IdGetter<RuixinVCardMessage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<RuixinVCardMessage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Entries are in ordinal order, so each property's index equals its ordinal argument;
     * declaring the array after the properties keeps every entry non-null.
     */
    public static final Property<RuixinVCardMessage>[] __ALL_PROPERTIES = new Property[] {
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
            vcardJid,
            messageIndexToOneId,
    };

    /**
     * Must be declared after id; getIdProperty returns it.
     */
    public static final Property<RuixinVCardMessage> __ID_PROPERTY = id;

    /**
     * Links each vCard message to one RuixinMessageIndex through messageIndexToOneId. The entity's
     * ToOne field is built with this object, so it must be initialized before any
     * RuixinVCardMessage is created.
     */
    public static final RelationInfo<RuixinVCardMessage, RuixinMessageIndex> messageIndexToOne = new RelationInfo<>(__INSTANCE, RuixinMessageIndex_.__INSTANCE,
            messageIndexToOneId, new ToOneGetter<RuixinVCardMessage, RuixinMessageIndex>() {
        @Override
        public ToOne<RuixinMessageIndex> getToOne(RuixinVCardMessage entity) {
            return entity.messageIndexToOne;
        }
    });

    /**
     * Reads the id through the entity's getId accessor; RuixinVCardMessageCursor.getId delegates
     * here.
     */
    @Internal
    static final class RuixinVCardMessageIdGetter implements IdGetter<RuixinVCardMessage> {
        @Override
        public long getId(RuixinVCardMessage object) {
            return object.getId();
        }
    }
}
