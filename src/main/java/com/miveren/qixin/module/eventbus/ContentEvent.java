/*
 * Carries one mutable string, content, which stays null until setContent is called.
 */
package com.miveren.qixin.module.eventbus;

public class ContentEvent {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
