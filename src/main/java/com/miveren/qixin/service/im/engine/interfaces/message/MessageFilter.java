/*
 * Predicate that decides whether a message is accepted; it also holds topic name constants and
 * REJECT_ALL.
 */
package com.miveren.qixin.service.im.engine.interfaces.message;

import com.miveren.qixin.service.im.RuixinMessage;

/**
 * Message filter.
 */
public interface MessageFilter<T> {
    String CHAT_TOPIC = "rx.im.chat";
    String GROUP_CHAT_TOPIC = "rx.im.groupchat";
    String PUBSUB_TOPIC = "rx.pubsub";
    String CONTACT_TOPIC = "rx.contact";
    String MISSION_TOPIC = "rx.im.mission";

    /**
     * Shared filter whose accept returns false for every message; it is declared with the raw
     * type.
     */
    MessageFilter REJECT_ALL = new MessageFilter<RuixinMessage>() {
        @Override
        public boolean accept(RuixinMessage object) {
            return false;
        }
    };

    boolean accept(T object);
}
