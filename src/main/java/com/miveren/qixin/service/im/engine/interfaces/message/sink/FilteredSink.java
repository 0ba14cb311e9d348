package com.miveren.qixin.service.im.engine.interfaces.message.sink;

import com.miveren.qixin.service.im.engine.interfaces.message.MessageFilter;

/**
 * Passes messages accepted by the filter (or all, without a filter) to the sink.
 */

public class FilteredSink<T> {
    private MessageFilter<T> filter;
    private MessageSink<T> sink;

    public FilteredSink(MessageSink sink, MessageFilter filter) {
        this.sink = sink;
        this.filter = filter;
    }

    public void deliver(T message) {
        // A null filter passes every message; the sink itself must be non-null, or delivery
        // throws.
        if (filter == null || filter.accept(message)) {
            sink.deliver(message);
        }
    }
}
