/*
 * Pairs a long timestamp with a text string. The constructor sets both together, and setters can
 * change each one separately.
 */
package com.miveren.qixin.module.eventbus;

public class TimedMessage {
    long timestamp;
    String text;

    public TimedMessage(long timestamp, String text) {
        this.timestamp = timestamp;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
