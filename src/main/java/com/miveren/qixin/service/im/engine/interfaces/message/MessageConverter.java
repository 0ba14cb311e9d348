package com.miveren.qixin.service.im.engine.interfaces.message;

import com.miveren.qixin.service.im.RuixinMessage;

/**
 * Two way converter between RuixinMessage and another message type.
 */

public interface MessageConverter<T> {
    T convert(RuixinMessage message, RuixinMessage.RuixinConversationType conversationType);

    /**
     * Reports whether a foreign message is one this converter can turn into a RuixinMessage.
     */
    boolean accept(T message);

    RuixinMessage toRuixinMessage(T message);
}
