package com.miveren.qixin.utils;

/**
 * Hears each message of a session.
 */
public interface MessageCallback<T> {
    void onMessage(T message);
}
