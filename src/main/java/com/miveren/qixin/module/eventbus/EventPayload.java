/*
 * Holds the same three fields as EventEnvelope: an EventType outcome, a ChatActionInfo and a long
 * timestamp.
 */
package com.miveren.qixin.module.eventbus;

public class EventPayload {
    private EventType type;
    private ChatActionInfo target;
    private long timestamp;

    /**
     * Leaves type and target null and timestamp 0 until the setters fill them in.
     */
    public EventPayload() {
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

    public EventPayload(EventType type,ChatActionInfo target, long timestamp) {
        this.type = type;
        this.target = target;
        this.timestamp = timestamp;
    }
}
