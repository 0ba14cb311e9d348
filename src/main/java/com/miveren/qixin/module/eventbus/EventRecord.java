/*
 * Bundles an EventType outcome, a ChatActionInfo and a long timestamp. The constructor takes all
 * three, and setters can later overwrite each one.
 */
package com.miveren.qixin.module.eventbus;

public class EventRecord {
    private EventType type;
    private ChatActionInfo target;
    private long timestamp;

    /**
     * Arguments are stored as given with no null check, so type and target may be null.
     */
    public EventRecord(EventType type,ChatActionInfo target, long timestamp) {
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
