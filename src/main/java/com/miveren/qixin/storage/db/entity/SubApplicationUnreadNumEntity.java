package com.miveren.qixin.storage.db.entity;

/**
 * Unread count and badge style of one sub-application for an account.
 */
public class SubApplicationUnreadNumEntity {

    private Long tableId;
    private String subAppId;
    private String account;
    private int chatType;
    private int unreadType;
    private int unreadMessageCount;
    private int displayType;
    private String unreadMessage;
    private String updateTime;
    private String remark;

    public SubApplicationUnreadNumEntity(Long tableId, String subAppId, String account, int chatType, int unreadType, int unreadMessageCount, int displayType, String unreadMessage, String updateTime, String remark) {
        this.tableId = tableId;
        this.subAppId = subAppId;
        this.account = account;
        this.chatType = chatType;
        this.unreadType = unreadType;
        this.unreadMessageCount = unreadMessageCount;
        this.displayType = displayType;
        this.unreadMessage = unreadMessage;
        this.updateTime = updateTime;
        this.remark = remark;
    }

    public SubApplicationUnreadNumEntity() {
    }

    public Long getTableId() {
        return this.tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public String getSubAppId() {
        return this.subAppId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getChatType() {
        return this.chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getUnreadType() {
        return this.unreadType;
    }

    public void setUnreadType(int unreadType) {
        this.unreadType = unreadType;
    }

    public int getUnreadMessageCount() {
        return this.unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public int getDisplayType() {
        return this.displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getUnreadMessage() {
        return this.unreadMessage;
    }

    public void setUnreadMessage(String unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
