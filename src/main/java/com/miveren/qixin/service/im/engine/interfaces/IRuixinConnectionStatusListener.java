/*
 * Declares the callback through which the IM connection reports its state, always as one of the
 * seven values of ConnectionStatus.
 */
package com.miveren.qixin.service.im.engine.interfaces;

/**
 * Receives the IM connection's status changes.
 */
public interface IRuixinConnectionStatusListener {

    enum ConnectionStatus {
        NETWORK_UNAVAILABLE,
        CONNECTED,
        CONNECTING,
        DISCONNECTED,
        KICKED_OFFLINE_BY_OTHER_CLIENT,
        TOKEN_INCORRECT,
        SERVER_INVALID
    }

    /**
     * Each status change is delivered as a single enum value.
     */
    void onStatusChanged(ConnectionStatus status);
}
