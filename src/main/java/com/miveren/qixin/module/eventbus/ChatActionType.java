package com.miveren.qixin.module.eventbus;

/**
 * Description: 消息接收事件定义
 */
public enum  ChatActionType {
    /**
     * Kinds of chat change an event reports; ADD may cover several messages.
     */
    ADD, // 联系人信息,单个/多个消息的增加
    REMOVE, // 联系人信息/单个消息的移除
    UPDATE, // 单个消息的修改
    REVOKE, // 消息撤回
    UPDATE_NAME, // 单个点对点聊天窗口名称更新
}
