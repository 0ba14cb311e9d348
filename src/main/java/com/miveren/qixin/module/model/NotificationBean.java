/*
 * Holds a notification's text, its source and an integer chat flag. The constructor starts with
 * empty strings and isChat set to 1, so the getters return null only if a setter stores null.
 */
package com.miveren.qixin.module.model;

public class NotificationBean {
    int isChat;
    String text;
    String source;

    public NotificationBean(){
        source = "";
        text = "";
        isChat = 1;
    }
    public int getIsChat() {
        return isChat;
    }

    public String getSource() {
        return source;
    }

    public String getText() {
        return text;
    }

    public void setIsChat(int isChat) {
        this.isChat = isChat;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setText(String text) {
        this.text = text;
    }
}
