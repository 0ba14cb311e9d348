/*
 * String constants naming broadcast actions for connection and reconnection outcomes, login
 * results, incoming presence and messages, and avatar updates, plus the fully qualified class name
 * of a core service.
 */
package com.miveren.qixin.f.config;

public class BroadcastActions {
    /**
     * A class name, not an action; it uses the com.miveren.qixin package while every action string
     * uses the com.miveren.qixinservice prefix.
     */
    public static final String CORE_SERVICE_NAME = "com.miveren.qixin.service.service.CoreService";

    public static final String CONNECTION_CLOSED_NORMALLY = "com.miveren.qixinservice.broadcast.ConnectionClosedNormally";
    public static final String CONNECTION_CLOSED_ON_ERROR = "com.miveren.qixinservice.broadcast.ConnectionClosedOnError";
    public static final String RECONNECTING = "com.miveren.qixinservice.broadcast.Reconnecting";
    public static final String RECONNECTION_SUCCEED = "com.miveren.qixinservice.broadcast.ReconnectionSucceed";
    public static final String RECONNECTION_FAILED = "com.miveren.qixinservice.broadcast.ReconnectionFailed";
    /**
     * The string value ends in ConnectionSucceed, not Succeeded, so senders and receivers should
     * share this constant rather than retype the text; the same holds for LOGIN_SUCCEEDED.
     */
    public static final String CONNECTION_SUCCEEDED = "com.miveren.qixinservice.broadcast.ConnectionSucceed";
    public static final String CONNECTION_FAILED = "com.miveren.qixinservice.broadcast.ConnectionFailed";
    public static final String LOGIN_SUCCEEDED = "com.miveren.qixinservice.broadcast.LoginSucceed";
    public static final String LOGIN_FAILED = "com.miveren.qixinservice.broadcast.LoginFailed";

    public static final String PRESENCE_RECEIVED = "com.miveren.qixinservice.broadcast.PresenceReceived";
    public static final String MESSAGE_RECEIVED = "com.miveren.qixinservice.broadcast.MessageReceived";

    public static final String AVATAR_UPDATED = "com.miveren.qixinservice.broadcast.AvatarUpdated";
}
