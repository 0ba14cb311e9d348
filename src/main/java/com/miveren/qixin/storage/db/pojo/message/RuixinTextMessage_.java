/*
 * Describes the RuixinTextMessage entity to the ObjectBox store: its database and entity names,
 * its numeric entity id, 21 properties with their ordinal positions, model ids and converters, the
 * cursor factory, the id getter and the to-one relation to RuixinMessageIndex. Each EntityInfo
 * method just returns one of these static fields. Static fields initialize in textual order, so
 * __INSTANCE must exist before any Property that names it. The property array, the id property and
 * the relation must come after the properties they refer to, or they would capture nulls.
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

public final class RuixinTextMessage_ implements EntityInfo<RuixinTextMessage> {
    // Leave initializing members here at the top!
    public static final String __DB_NAME = "RuixinTextMessage";

    /**
     * Entity id 10 identifies this type in the store model and differs from the 12 used by
     * RuixinVCardMessage_.
     */
    public static final int __ENTITY_ID = 10;

    public static final String __ENTITY_NAME = "RuixinTextMessage";

    public static final Class<RuixinTextMessage> __ENTITY_CLASS = RuixinTextMessage.class;

    /**
     * Returned by getCursorFactory so the store can create a cursor for this entity inside a
     * transaction.
     */
    public static final CursorFactory<RuixinTextMessage> __CURSOR_FACTORY = new RuixinTextMessageCursor.Factory();

    /**
     * Shared id reader returned by getIdGetter; it reads the id through the entity's getId
     * accessor.
     */
    @Internal
    static final RuixinTextMessageIdGetter __ID_GETTER = new RuixinTextMessageIdGetter();

    /**
     * Passed as the owner of every Property and of the relation below, so it has to be created
     * before any of them.
     */
    public final static RuixinTextMessage_ __INSTANCE = new RuixinTextMessage_();

    /**
     * Arguments are the owner, the ordinal (the position in __ALL_PROPERTIES), the model property
     * id, the Java type and the name; the true flag and the db name mark this as the id column.
     */
    public static final Property<RuixinTextMessage> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<RuixinTextMessage> messageId = new Property<>(__INSTANCE, 1, 2, String.class, "messageId");

    public static final Property<RuixinTextMessage> account = new Property<>(__INSTANCE, 2, 3, String.class, "account");

    public static final Property<RuixinTextMessage> fromId = new Property<>(__INSTANCE, 3, 4, String.class, "fromId");

    public static final Property<RuixinTextMessage> toId = new Property<>(__INSTANCE, 4, 5, String.class, "toId");

    /**
     * Stored as an int column and mapped to RuixinMessage.Direction by DirectionConvert;
     * msgContentType, msgType and mentionedType follow the same pattern with their own converters.
     */
    public static final Property<RuixinTextMessage> direction = new Property<>(__INSTANCE, 5, 6, int.class, "direction", false, "direction", DirectionConvert.class, RuixinMessage.Direction.class);

    public static final Property<RuixinTextMessage> conversationId = new Property<>(__INSTANCE, 6, 7, String.class, "conversationId");

    public static final Property<RuixinTextMessage> conversationName = new Property<>(__INSTANCE, 7, 8, String.class, "conversationName");

    public static final Property<RuixinTextMessage> avatarUrl = new Property<>(__INSTANCE, 8, 9, String.class, "avatarUrl");

    public static final Property<RuixinTextMessage> msgServerTime = new Property<>(__INSTANCE, 9, 10, long.class, "msgServerTime");

    public static final Property<RuixinTextMessage> remark = new Property<>(__INSTANCE, 10, 11, String.class, "remark");

    /**
     * Ordinal 11 but model id 21, so a lookup by property id must use 21 while the array position
     * stays 11.
     */
    public static final Property<RuixinTextMessage> msgContentType = new Property<>(__INSTANCE, 11, 21, int.class, "msgContentType", false, "msgContentType", MsgContentTypeConvert.class, RuixinMessage.MsgContentType.class);

    /**
     * A boxed Integer, so the column can hold no value, unlike the primitive long msgServerTime
     * above.
     */
    public static final Property<RuixinTextMessage> version = new Property<>(__INSTANCE, 12, 13, Integer.class, "version");

    public static final Property<RuixinTextMessage> domain = new Property<>(__INSTANCE, 13, 14, String.class, "domain");

    public static final Property<RuixinTextMessage> event = new Property<>(__INSTANCE, 14, 15, String.class, "event");

    public static final Property<RuixinTextMessage> keyWord = new Property<>(__INSTANCE, 15, 16, String.class, "keyWord");

    public static final Property<RuixinTextMessage> msgType = new Property<>(__INSTANCE, 16, 17, int.class, "msgType", false, "msgType", MsgTypeConvert.class, RuixinMessage.MsgType.class);

    public static final Property<RuixinTextMessage> mentionedType = new Property<>(__INSTANCE, 17, 19, int.class, "mentionedType", false, "mentionedType", MentionedTypeConvert.class, MentionedType.class);

    /**
     * The List is kept in one String column; StringColumnConverter turns it into text and back.
     */
    public static final Property<RuixinTextMessage> mentionedList = new Property<>(__INSTANCE, 18, 20, String.class, "mentionedList", false, "mentionedList", StringColumnConverter.class, List.class);

    /**
     * The message body, at ordinal 19 with model id 18; the VCard entity uses the same two numbers
     * for vcardJid.
     */
    public static final Property<RuixinTextMessage> messageText = new Property<>(__INSTANCE, 19, 18, String.class, "messageText");

    /**
     * Holds the target id of the messageIndexToOne relation declared below, which names this
     * property as its key column.
     */
    public static final Property<RuixinTextMessage> messageIndexToOneId = new Property<>(__INSTANCE, 20, 22, long.class, "messageIndexToOneId", true);

    @Override
    public Property<RuixinTextMessage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<RuixinTextMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<RuixinTextMessage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public IdGetter<RuixinTextMessage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<RuixinTextMessage> getIdProperty() {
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
     * Entries are in ordinal order, so each property's index here equals its ordinal argument, for
     * example 11 for msgContentType. Declaring the array after all the properties keeps every
     * entry non-null.
     */
    public static final Property<RuixinTextMessage>[] __ALL_PROPERTIES = new Property[] {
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
            messageText,
            messageIndexToOneId,
    };

    /**
     * Must be declared after id; getIdProperty returns it.
     */
    public static final Property<RuixinTextMessage> __ID_PROPERTY = id;

    /**
     * Links each text message to one RuixinMessageIndex, with the target id kept in
     * messageIndexToOneId. The anonymous getter hands the library the entity's ToOne field so it
     * can read or set the target.
     */
    public static final RelationInfo<RuixinTextMessage, RuixinMessageIndex> messageIndexToOne = new RelationInfo<>(__INSTANCE, RuixinMessageIndex_.__INSTANCE,
            messageIndexToOneId, new ToOneGetter<RuixinTextMessage, RuixinMessageIndex>() {
        @Override
        public ToOne<RuixinMessageIndex> getToOne(RuixinTextMessage entity) {
            return entity.messageIndexToOne;
        }
    });

    @Internal
    static final class RuixinTextMessageIdGetter implements IdGetter<RuixinTextMessage> {
        @Override
        public long getId(RuixinTextMessage object) {
            return object.getId();
        }
    }
}
