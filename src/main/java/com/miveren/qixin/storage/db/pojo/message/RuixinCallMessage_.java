/*
 * Describes the RuixinCallMessage entity to ObjectBox. It covers the entity's names and entity id
 * 16, every stored property with its column id and converter, the id property, the relation to
 * RuixinMessageIndex and the cursor factory. The static fields are built once at class load in
 * textual order, and the getters only hand them back. RuixinCallMessageCursor reads its property
 * ids and id getter from here, so a changed column id reaches the put path without further edits.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.MentionedType;
import com.miveren.qixin.utils.global.RuiXinEnum;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

public final class RuixinCallMessage_ implements EntityInfo<RuixinCallMessage> {

    public static final String __DB_NAME = "RuixinCallMessage"; 
    public static final Class<RuixinCallMessage> __ENTITY_CLASS = RuixinCallMessage.class; 
    public static final String __ENTITY_NAME = "RuixinCallMessage"; 
    public static final int __ENTITY_ID = 16; 

    /**
     * Through this factory ObjectBox opens a RuixinCallMessageCursor for a transaction.
     */
    public static final CursorFactory<RuixinCallMessage> __CURSOR_FACTORY = new RuixinCallMessageCursor.Factory();

    @Internal
    static final RuixinCallMessageIdGetter __ID_GETTER = new RuixinCallMessageIdGetter();

    /**
     * Must be created before the Property fields below. Each of them passes __INSTANCE to its
     * constructor, and static fields initialise in order; if this line moved lower, they would
     * receive null.
     */
    public static final RuixinCallMessage_ __INSTANCE = new RuixinCallMessage_();

    // @formatter:off
    public static final Property<RuixinCallMessage> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * The arguments are ordinal, property id, stored type and name. Ordinals run 0 to 22 in
     * declaration order while ids skip values: msgContentType is ordinal 11 but id 24, and version
     * is ordinal 12 with id 13.
     */
    public static final Property<RuixinCallMessage> messageId = new Property<>(__INSTANCE, 1, 2, String.class, "messageId");
    public static final Property<RuixinCallMessage> account = new Property<>(__INSTANCE, 2, 3, String.class, "account");
    public static final Property<RuixinCallMessage> fromId = new Property<>(__INSTANCE, 3, 4, String.class, "fromId");
    public static final Property<RuixinCallMessage> toId = new Property<>(__INSTANCE, 4, 5, String.class, "toId");
    /**
     * Converter-backed properties store an int (a String for mentionedList) and name the converter
     * and Java type used to map back, here DirectionConvert and RuixinMessage.Direction.
     */
    public static final Property<RuixinCallMessage> direction = new Property<>(__INSTANCE, 5, 6, int.class, "direction", false, "direction", DirectionConvert.class, RuixinMessage.Direction.class);
    public static final Property<RuixinCallMessage> conversationId = new Property<>(__INSTANCE, 6, 7, String.class, "conversationId");
    public static final Property<RuixinCallMessage> conversationName = new Property<>(__INSTANCE, 7, 8, String.class, "conversationName");
    public static final Property<RuixinCallMessage> avatarUrl = new Property<>(__INSTANCE, 8, 9, String.class, "avatarUrl");
    public static final Property<RuixinCallMessage> msgServerTime = new Property<>(__INSTANCE, 9, 10, long.class, "msgServerTime");
    public static final Property<RuixinCallMessage> remark = new Property<>(__INSTANCE, 10, 11, String.class, "remark");
    public static final Property<RuixinCallMessage> msgContentType = new Property<>(__INSTANCE, 11, 24, int.class, "msgContentType", false, "msgContentType", MsgContentTypeConvert.class, RuixinMessage.MsgContentType.class);
    public static final Property<RuixinCallMessage> version = new Property<>(__INSTANCE, 12, 13, Integer.class, "version");
    public static final Property<RuixinCallMessage> domain = new Property<>(__INSTANCE, 13, 14, String.class, "domain");
    public static final Property<RuixinCallMessage> event = new Property<>(__INSTANCE, 14, 15, String.class, "event");
    public static final Property<RuixinCallMessage> keyWord = new Property<>(__INSTANCE, 15, 16, String.class, "keyWord");
    public static final Property<RuixinCallMessage> msgType = new Property<>(__INSTANCE, 16, 17, int.class, "msgType", false, "msgType", MsgTypeConvert.class, RuixinMessage.MsgType.class);
    public static final Property<RuixinCallMessage> mentionedType = new Property<>(__INSTANCE, 17, 18, int.class, "mentionedType", false, "mentionedType", MentionedTypeConvert.class, MentionedType.class);
    public static final Property<RuixinCallMessage> mentionedList = new Property<>(__INSTANCE, 18, 19, String.class, "mentionedList", false, "mentionedList", StringColumnConverter.class, List.class);
    public static final Property<RuixinCallMessage> voipSessionId = new Property<>(__INSTANCE, 19, 20, String.class, "voipSessionId");
    public static final Property<RuixinCallMessage> mediaType = new Property<>(__INSTANCE, 20, 21, int.class, "mediaType", false, "mediaType", MediaTypeConvert.class, RuiXinEnum.MediaType.class);
    /**
     * The Java field text is stored under the database name Content.
     */
    public static final Property<RuixinCallMessage> text = new Property<>(__INSTANCE, 21, 23, String.class, "text", false, "Content");
    /**
     * Holds the long id of the related RuixinMessageIndex; the relation below is built on it.
     */
    public static final Property<RuixinCallMessage> messageIndexToOneId = new Property<>(__INSTANCE, 22, 25, long.class, "messageIndexToOneId", true);
    // @formatter:on

    public static final Property<RuixinCallMessage>[] __ALL_PROPERTIES = new Property[]{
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
        voipSessionId,
        mediaType,
        text,
        messageIndexToOneId
    };

    /**
     * The primary key is the long id property at ordinal 0.
     */
    public static final Property<RuixinCallMessage> __ID_PROPERTY = id;

    /**
     * Links messageIndexToOneId to the ToOne field, so ObjectBox can reach the relation object on
     * any RuixinCallMessage through the anonymous getter.
     */
    public static final RelationInfo<RuixinCallMessage, RuixinMessageIndex> messageIndexToOne =
        new RelationInfo<>(__INSTANCE, RuixinMessageIndex_.__INSTANCE,
        messageIndexToOneId, new ToOneGetter<RuixinCallMessage, RuixinMessageIndex>() {
            @Override
            public ToOne<RuixinMessageIndex> getToOne(RuixinCallMessage entity) {
                return entity.messageIndexToOne;
            }
        });

    @SuppressWarnings("unchecked")
    @Override
    public Property<RuixinCallMessage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RuixinCallMessage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<RuixinCallMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    @Internal
    public IdGetter<RuixinCallMessage> getIdGetter() {
        return __ID_GETTER;
    }

    @Internal
    static final class RuixinCallMessageIdGetter implements IdGetter<RuixinCallMessage> {
        @Override
        public long getId(RuixinCallMessage object) {
            return object.getId();
        }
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

    @Override
    public Class<RuixinCallMessage> getEntityClass() {
        return __ENTITY_CLASS;
    }
}
