/*
 * Generic receiver that FilteredSink calls for the messages its filter accepts.
 */
package com.miveren.qixin.service.im.engine.interfaces.message.sink;

/**
 * Message sink.
 */

public interface MessageSink<T> {
    void deliver(T message);
}
