/*
 * Describes the RecentMessage entity to ObjectBox: its names, entity id 6, the entity class, and
 * one Property constant per stored field. Each Property gives an ordinal, a property id, a Java
 * type, a field name and, for most, a column name. The EntityInfo getters simply return these
 * static constants. RecentMessageCursor reads the property ids from here to tag the values it
 * writes, takes its id reader from __ID_GETTER, and is created through __CURSOR_FACTORY.
 */
package com.miveren.qixin.storage.db.pojo;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "RecentMessage". Can be used for QueryBuilder and for referencing DB names.
 */
public final class RecentMessage_ implements EntityInfo<RecentMessage> {

    /**
     * Store-side name of the entity, returned by getDbName; here it equals the entity name.
     */
    public static final String __DB_NAME = "RecentMessage";
    /**
     * Numeric entity id in the schema model, returned by getEntityId.
     */
    public static final int __ENTITY_ID = 6;
    public static final String __ENTITY_NAME = "RecentMessage";
    public static final Class<RecentMessage> __ENTITY_CLASS = RecentMessage.class;

    /**
     * Shared factory through which RecentMessageCursor instances are created; getCursorFactory
     * hands out this one object.
     */
    public static final CursorFactory<RecentMessage> __CURSOR_FACTORY = new RecentMessageCursor.Factory();

    /**
     * RecentMessageCursor also reads this field directly as its ID_GETTER.
     */
    @Internal
    static final RecentMessageIdGetter __ID_GETTER = new RecentMessageIdGetter();

    /**
     * Must be initialized before the Property constants below, because each one passes __INSTANCE
     * to its constructor. Static fields run in textual order, so moving this line lower would give
     * those constants null.
     */
    public static final RecentMessage_ __INSTANCE = new RecentMessage_();

    /** 会话表主键id*/ public static final Property<RecentMessage> tableId = new Property<>(__INSTANCE, 0, 1, long.class, "tableId", true, "TABLE_ID");

    /** 账号*/ public static final Property<RecentMessage> account = new Property<>(__INSTANCE, 1, 2, String.class, "account");

    /** 会话id*/ public static final Property<RecentMessage> conversationId = new Property<>(__INSTANCE, 2, 3, String.class, "conversationId", false, "CONVERSATION_ID");

    /** 会话类型*/ public static final Property<RecentMessage> chatType = new Property<>(__INSTANCE, 3, 4, Integer.class, "chatType", false, "CHAT_TYPE");

    /** 子消息类型*/ public static final Property<RecentMessage> subMsgType = new Property<>(__INSTANCE, 4, 5, Integer.class, "subMsgType", false, "SUB_MSG_TYPE");

    /** 会话头像二进制数据 */ public static final Property<RecentMessage> avatarBlob = new Property<>(__INSTANCE, 5, 6, String.class, "avatarBlob", false, "AVATAR_BLOB");

    /** 会话头像url*/ public static final Property<RecentMessage> avatarUrl = new Property<>(__INSTANCE, 6, 7, String.class, "avatarUrl", false, "AVATAR_URL");

    /** 会话名称*/ public static final Property<RecentMessage> conversationName = new Property<>(__INSTANCE, 7, 8, String.class, "conversationName", false, "CONVERSATION_NAME");

    /** 首字母拼音*/ public static final Property<RecentMessage> pinyin = new Property<>(__INSTANCE, 8, 9, String.class, "pinyin");

    /** 会话最新的时间*/ public static final Property<RecentMessage> lastMsgTime = new Property<>(__INSTANCE, 9, 10, Long.class, "lastMsgTime", false, "LAST_MSG_TIME");

    /** 会话最新的内容*/ public static final Property<RecentMessage> lastMsgText = new Property<>(__INSTANCE, 10, 11, String.class, "lastMsgText", false, "LAST_MSG_TEXT");

    /** 会话草稿内容*/ public static final Property<RecentMessage> draftText = new Property<>(__INSTANCE, 11, 12, String.class, "draftText", false, "DRAFT_TEXT");

    /** 会话是否可用*/ public static final Property<RecentMessage> isActive = new Property<>(__INSTANCE, 12, 13, String.class, "isActive", false, "IS_ACTIVE");

    /** 置顶类型*/ public static final Property<RecentMessage> topType = new Property<>(__INSTANCE, 13, 14, Integer.class, "topType", false, "TOP_TYPE");

    /** 置顶消息状态*/ public static final Property<RecentMessage> topState = new Property<>(__INSTANCE, 14, 15, Integer.class, "topState", false, "TOP_STATE");

    /** 置顶聊天状态*/ public static final Property<RecentMessage> topMode = new Property<>(__INSTANCE, 15, 16, Integer.class, "topMode", false, "TOP_MODE");

    /** 是否是同步*/ public static final Property<RecentMessage> topSync = new Property<>(__INSTANCE, 16, 17, Integer.class, "topSync", false, "TOP_SYNC");

    /** 置顶排序*/ public static final Property<RecentMessage> topSequence = new Property<>(__INSTANCE, 17, 18, Integer.class, "topSequence", false, "TOP_SEQUENCE");

    /** 置顶修改时间*/ public static final Property<RecentMessage> topUpdateTime = new Property<>(__INSTANCE, 18, 19, Long.class, "topUpdateTime", false, "TOP_UPDATE_TIME");

    /** 置顶操作时间*/ public static final Property<RecentMessage> topOperateTime = new Property<>(__INSTANCE, 19, 20, Long.class, "topOperateTime", false, "TOP_OPERATE_TIME");

    /** 会话备注*/ public static final Property<RecentMessage> remark = new Property<>(__INSTANCE, 20, 21, String.class, "remark");

    /**
     * Listed in ordinal order, so each property's position equals its second constructor argument
     * (tableId 0 through remark 20). The third argument is the property id, one higher (1 to 21),
     * which RecentMessageCursor uses when writing.
     */
    @SuppressWarnings("unchecked") public static final Property<RecentMessage>[] __ALL_PROPERTIES = new Property[]{
        tableId,
        account,
        conversationId,
        chatType,
        subMsgType,
        avatarBlob,
        avatarUrl,
        conversationName,
        pinyin,
        lastMsgTime,
        lastMsgText,
        draftText,
        isActive,
        topType,
        topState,
        topMode,
        topSync,
        topSequence,
        topUpdateTime,
        topOperateTime,
        remark
    };

    /**
     * tableId is the only property built with the id flag true, so it is the id property; the id
     * getter reads the same field.
     */
    public static final Property<RecentMessage> __ID_PROPERTY = tableId;



    /**
     * Returns the shared static array itself, not a copy, so callers must not modify it.
     */
    @Override
    public Property<RecentMessage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public IdGetter<RecentMessage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RecentMessage> getCursorFactory() {
        return __CURSOR_FACTORY;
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
    public Class<RecentMessage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public Property<RecentMessage> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Used by RecentMessageCursor.getId and exposed through getIdGetter; it reads tableId directly
     * and applies no default.
     */
    @Internal
    static final class RecentMessageIdGetter implements IdGetter<RecentMessage> {
        @Override
        public long getId(RecentMessage object) {
            return object.getTableId();
        }
    }

}
