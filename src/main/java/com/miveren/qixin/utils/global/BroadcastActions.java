/*
 * Defines the intent action strings for login success and failure and for common chat, group chat,
 * friend and publish-subscribe events, plus the core service's class name, as shared string
 * constants.
 */
package com.miveren.qixin.utils.global;

/**
 * 广播Action常量类
 */
public class BroadcastActions {
    public static final String LOGIN_SUCCEED_ACTION = "com.miveren.qixinservice.broadcast.LoginSucceed";
    public static final String LOGIN_FAILED_ACTION = "com.miveren.qixinservice.broadcast.LoginFiled";
    /**
     * Receivers match these values exactly, so changing one breaks any registration using the old
     * string.
     */
    public static final String COMMON_CHAT_ACTION = "com.miveren.qixinservice.Intents.commonChat";
    public static final String GROUP_CHAT_ACTION = "com.miveren.qixinservice.Intents.groupChat";
    public static final String FRIEND_ACTION = "com.miveren.qixinservice.Intents.friend";
    public static final String PUB_SUB_ACTION = "com.miveren.qixinservice.Intents.pubSub";

    // 服务类名
    public static final String CORE_SERVICE_CLASS = "com.miveren.qixin.service.service.CoreService";
}
