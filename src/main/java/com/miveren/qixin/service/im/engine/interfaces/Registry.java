/*
 * Package-private base for adding and removing message sinks, each registered with a filter.
 * EventBus and RuixinConnection extend it.
 */
package com.miveren.qixin.service.im.engine.interfaces;

import com.miveren.qixin.service.im.engine.interfaces.message.MessageFilter;
import com.miveren.qixin.service.im.engine.interfaces.message.sink.MessageSink;

interface Registry<T> {
    void register(MessageSink<T> messageSink, MessageFilter<T> filter);

    void unregister(MessageSink<T> messageSink);
}
