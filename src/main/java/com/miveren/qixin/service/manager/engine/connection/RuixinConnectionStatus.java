package com.miveren.qixin.service.manager.engine.connection;

/**
 * cancelled is set only by cancelConnecting and makes queued logins report canceled.
 */
public enum RuixinConnectionStatus {
    //连接中 连接成功 连接断开 连接已取消
    connecting, connected, closed, cancelled
}
