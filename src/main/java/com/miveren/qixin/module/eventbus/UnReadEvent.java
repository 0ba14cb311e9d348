/*
 * Wraps one UnReadEventType (CHAT, CONTACT, APPLICATION or Friend), set by the constructor and
 * replaceable through setType.
 */
package com.miveren.qixin.module.eventbus;

public class UnReadEvent {
    private UnReadEventType type;


    public UnReadEvent(UnReadEventType type) {
        this.type = type;
    }

    public UnReadEventType getType() {
        return type;
    }

    public void setType(UnReadEventType type) {
        this.type = type;
    }

}
