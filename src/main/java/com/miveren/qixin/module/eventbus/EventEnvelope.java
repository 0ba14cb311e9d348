/*
 * Bundles an EventType outcome (SUCCESS or FAILED), a ChatActionInfo and a long timestamp. The
 * constructor sets all three, and each can be replaced through its setter.
 */
package com.miveren.qixin.module.eventbus;

public class EventEnvelope {
    private EventType type;
    private ChatActionInfo target;
    /**
     * A raw long that this class neither checks nor converts, so it keeps whatever unit the caller
     * used.
     */
    private long timestamp;

    public EventEnvelope(EventType type,ChatActionInfo target, long timestamp) {
        this.type = type;
        this.target = target;
        this.timestamp = timestamp;
    }

    public ChatActionInfo getTarget() {
        return target;
    }

    public EventType getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTarget(ChatActionInfo target) {
        this.target = target;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
