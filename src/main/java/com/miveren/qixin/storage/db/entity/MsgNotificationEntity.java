/*
 * Plain data record of one notification setting. It has a constructor that sets every field, a
 * no-arg constructor, and a getter and a setter for each field.
 */
package com.miveren.qixin.storage.db.entity;

/**
 * Notification setting of one conversation (or "all"/"offline") for an account.
 */
public class MsgNotificationEntity {

    /**
     * Boxed Long, so it can be null, unlike the int fields, which default to 0.
     */
    private Long tableId;
    private String account;
    private String conversationId;
    private String conversationName;
    /**
     * Stored as an int, not a boolean; the setter accepts any value, and a record made with the
     * no-arg constructor starts at 0.
     */
    private int notificationEnabled;
    private int type;
    /**
     * The time is kept as text, in whatever format the caller sets.
     */
    private String updateTime;

    /**
     * Arguments map one to one onto the fields in declaration order. Because int and String
     * parameters sit side by side, swapping two of them, such as notificationEnabled and type,
     * still compiles and is stored silently.
     */
    public MsgNotificationEntity(Long tableId, String account, String conversationId, String conversationName, int notificationEnabled, int type, String updateTime) {
        this.tableId = tableId;
        this.account = account;
        this.conversationId = conversationId;
        this.conversationName = conversationName;
        this.notificationEnabled = notificationEnabled;
        this.type = type;
        this.updateTime = updateTime;
    }

    /**
     * Leaves object fields null and int fields 0; the setters fill them in afterwards.
     */
    public MsgNotificationEntity() {
    }

    public Long getTableId() {
        return this.tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationName() {
        return this.conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public int getNotificationEnabled() {
        return this.notificationEnabled;
    }

    public void setNotificationEnabled(int notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
