/*
 * Registry of message sinks extended with dispatch, which publishes one message to the registered
 * sinks. SimpleEventBus and AsyncEventBus implement it.
 */
package com.miveren.qixin.service.im.engine.interfaces;

import com.miveren.qixin.service.im.engine.interfaces.message.MessageFilter;
import com.miveren.qixin.service.im.engine.interfaces.message.sink.MessageSink;

public interface EventBus<T> extends Registry<T> {
    void dispatch(T msg);

    @Override
    void register(MessageSink<T> messageSink, MessageFilter<T> filter);

    @Override
    void unregister(MessageSink<T> messageSink);
}
