/*
 * Holds one text string with no setter; the no-arg constructor leaves it null.
 */
package com.miveren.qixin.module.eventbus;

public class MessageEvent {
    private String text;


    public String getText() {
        return text;
    }

    public MessageEvent(String text) {
        this.text = text;

    }
    public MessageEvent() {
    }
}
