package com.miveren.qixin.module.eventbus;

/**
 * Which screen's unread state an UnReadEvent refers to.
 */
public enum  UnReadEventType {
    CHAT, // 聊天界面:单聊联系人界面(更新消息)
    CONTACT, // 联系人列表
    APPLICATION, // 权限申请列表,包括同意和拒绝
    Friend, // 添加好友请求
}
