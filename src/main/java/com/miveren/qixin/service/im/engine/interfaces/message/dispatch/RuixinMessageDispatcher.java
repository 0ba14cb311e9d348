/*
 * Delivers a message to one sink when the filter accepts it. A null filter passes every message,
 * and the sink must be non-null for any accepted message.
 */
package com.miveren.qixin.service.im.engine.interfaces.message.dispatch;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.interfaces.message.MessageFilter;

/**
 * Filter messages and deliver them to sinks.
 */
public class RuixinMessageDispatcher {
    MessageFilter<RuixinMessage> filter;
    RuixinMessageSink sink;

    public RuixinMessageDispatcher(RuixinMessageSink sink, MessageFilter<RuixinMessage> filter) {
        this.sink = sink;
        this.filter = filter;
    }

    public void deliver(RuixinMessage message) {
        if (filter == null || filter.accept(message)) {
            sink.deliver(message);
        }
    }
}
