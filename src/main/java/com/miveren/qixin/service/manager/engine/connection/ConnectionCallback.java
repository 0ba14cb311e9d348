/*
 * Receives connection lifecycle events; closed-on-error carries a RuixinConnectionResult reason
 * and an exception that may be null.
 */
package com.miveren.qixin.service.manager.engine.connection;

/**
 * 初始化  连接  登录 断开successListener
 */
public interface ConnectionCallback {
    void connectionCreated();
    void connectionClosed();
    void connectionClosedOnError(RuixinConnectionResult result, Exception extra);
    void connected();
}
