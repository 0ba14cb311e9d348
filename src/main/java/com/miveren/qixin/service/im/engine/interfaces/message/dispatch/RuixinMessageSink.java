/*
 * Receiver for the RuixinMessage objects that a dispatcher lets through.
 */
package com.miveren.qixin.service.im.engine.interfaces.message.dispatch;

import com.miveren.qixin.service.im.RuixinMessage;

/**
 * Message sink.
 */

public interface RuixinMessageSink {
    void deliver(RuixinMessage message);
}
