/*
 * Synchronous event bus. Each registered sink is wrapped with its filter in a FilteredSink, and
 * dispatch hands the message to every wrapper on the caller's thread.
 */
package com.miveren.qixin.service.im.engine.impl;

import androidx.collection.ArrayMap;

import com.miveren.qixin.service.im.engine.interfaces.EventBus;
import com.miveren.qixin.service.im.engine.interfaces.message.MessageFilter;
import com.miveren.qixin.service.im.engine.interfaces.message.sink.FilteredSink;
import com.miveren.qixin.service.im.engine.interfaces.message.sink.MessageSink;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimpleEventBus<T> implements EventBus<T> {

    /**
     * Keyed by the sink itself, so registering the same sink again replaces its filter, and
     * unregister needs only the sink.
     */
    private Map<MessageSink<T>, FilteredSink<T>> listeners = new ArrayMap<>();

    @Override
    public void register(MessageSink<T> aCb, MessageFilter<T> filter) {
        // A null filter registers the sink with MessageFilter.REJECT_ALL.
        if (filter == null) {
            this.listeners.put(aCb, new FilteredSink<>(aCb, MessageFilter.REJECT_ALL));
        } else {
            this.listeners.put(aCb, new FilteredSink<>(aCb, filter));
        }
    }

    @Override
    public void unregister(MessageSink<T> aCb) {
        this.listeners.remove(aCb);
    }

    @Override
    public void dispatch(T msg) {
        // Copying the values lets sinks register or unregister during delivery without disturbing
        // this loop.
        List<FilteredSink<T>> listenersSnapshot = new ArrayList<>(this.listeners.values());
        if (listenersSnapshot != null) {
            for (FilteredSink<T> sink : listenersSnapshot) {
                sink.deliver(msg);
            }
        }
    }
}
