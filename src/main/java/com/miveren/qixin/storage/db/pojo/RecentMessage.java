/*
 * Defines the ObjectBox entity for one conversation entry in the recent list. It stores account,
 * conversation ids, avatar, last message and pin ("top") settings under explicit database column
 * names. The unread count is kept only in memory, and clone gives a shallow copy.
 */
package com.miveren.qixin.storage.db.pojo;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.NameInDb;
import io.objectbox.annotation.Transient;

@Entity
public class RecentMessage implements Cloneable {

    /**
     * A tableId of 0 marks a new object. ObjectBox assigns the id on put and writes it back into
     * this field.
     */
    @Id
    @NameInDb("TABLE_ID")
    private long tableId;
    private String account;
    @NameInDb("CONVERSATION_ID")
    private String conversationId;
    @NameInDb("CHAT_TYPE")
    private Integer chatType;
    @NameInDb("SUB_MSG_TYPE")
    private Integer subMsgType;
    @NameInDb("AVATAR_BLOB")
    private String avatarBlob;
    @NameInDb("AVATAR_URL")
    private String avatarUrl;
    @NameInDb("CONVERSATION_NAME")
    private String conversationName;
    private String pinyin;
    @NameInDb("LAST_MSG_TIME")
    private Long lastMsgTime;
    @NameInDb("LAST_MSG_TEXT")
    private String lastMsgText;
    @NameInDb("DRAFT_TEXT")
    private String draftText;
    /**
     * These field initializers only take effect when the no-argument constructor is used. The full
     * constructor overwrites each one with its argument, including null.
     */
    @NameInDb("IS_ACTIVE")
    private String isActive = "-1";
    @NameInDb("TOP_TYPE")
    private Integer topType;
    @NameInDb("TOP_STATE")
    private Integer topState = 0;
    @NameInDb("TOP_MODE")
    private Integer topMode = 3;
    @NameInDb("TOP_SYNC")
    private Integer topSync;
    @NameInDb("TOP_SEQUENCE")
    private Integer topSequence = -1;
    @NameInDb("TOP_UPDATE_TIME")
    private Long topUpdateTime;
    @NameInDb("TOP_OPERATE_TIME")
    private Long topOperateTime = -1L;
    private String remark;
    @Transient
    private int unRead;

    /**
     * Empty constructor. Each field keeps its initializer value, or null or 0 where there is none.
     */
    public RecentMessage() {
    }

    public String getAccount() {
        return account;
    }

    public String getAvatarBlob() {
        return avatarBlob;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Integer getChatType() {
        return chatType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getConversationName() {
        return conversationName;
    }

    public String getDraftText() {
        return draftText;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getLastMsgText() {
        return lastMsgText;
    }

    public Long getLastMsgTime() {
        return lastMsgTime;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getSubMsgType() {
        return subMsgType;
    }

    public long getTableId() {
        return tableId;
    }

    public Integer getTopMode() {
        return topMode;
    }

    public Long getTopOperateTime() {
        return topOperateTime;
    }

    public Integer getTopSequence() {
        return topSequence;
    }

    public Integer getTopState() {
        return topState;
    }

    public Integer getTopSync() {
        return topSync;
    }

    public Integer getTopType() {
        return topType;
    }

    public Long getTopUpdateTime() {
        return topUpdateTime;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAvatarBlob(String avatarBlob) {
        this.avatarBlob = avatarBlob;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setChatType(Integer chatType) {
        this.chatType = chatType;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public void setLastMsgText(String lastMsgText) {
        this.lastMsgText = lastMsgText;
    }

    public void setLastMsgTime(Long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSubMsgType(Integer subMsgType) {
        this.subMsgType = subMsgType;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public void setTopMode(Integer topMode) {
        this.topMode = topMode;
    }

    public void setTopOperateTime(Long topOperateTime) {
        this.topOperateTime = topOperateTime;
    }

    public void setTopSequence(Integer topSequence) {
        this.topSequence = topSequence;
    }

    public void setTopState(Integer topState) {
        this.topState = topState;
    }

    public void setTopSync(Integer topSync) {
        this.topSync = topSync;
    }

    public void setTopType(Integer topType) {
        this.topType = topType;
    }

    public void setTopUpdateTime(Long topUpdateTime) {
        this.topUpdateTime = topUpdateTime;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    /**
     * Object.clone copies every field by reference. The String, Integer and Long fields are
     * immutable, so the copy can change its own fields without touching the original.
     */
    @Override
    public RecentMessage clone() throws CloneNotSupportedException {
        RecentMessage recentMessage = (RecentMessage) super.clone();
        // Unboxes and reboxes topMode, so the clone gets an equal Integer. A null topMode makes
        // clone throw NullPointerException.
        recentMessage.topMode = topMode.intValue();
        return recentMessage;
    }

    /**
     * The parameter order is the order ObjectBoxDBUpdate relies on when it copies old conversation
     * rows. Changing this order would silently swap values of the same type there.
     */
    public RecentMessage(long tableId, String account, String conversationId, Integer chatType, Integer subMsgType, String avatarBlob, String avatarUrl, String conversationName, String pinyin, Long lastMsgTime, String lastMsgText, String draftText, String isActive, Integer topType, Integer topState, Integer topMode, Integer topSync, Integer topSequence, Long topUpdateTime, Long topOperateTime, String remark, int unRead) {
        this.tableId = tableId;
        this.account = account;
        this.conversationId = conversationId;
        this.chatType = chatType;
        this.subMsgType = subMsgType;
        this.avatarBlob = avatarBlob;
        this.avatarUrl = avatarUrl;
        this.conversationName = conversationName;
        this.pinyin = pinyin;
        this.lastMsgTime = lastMsgTime;
        this.lastMsgText = lastMsgText;
        this.draftText = draftText;
        this.isActive = isActive;
        this.topType = topType;
        this.topState = topState;
        this.topMode = topMode;
        this.topSync = topSync;
        this.topSequence = topSequence;
        this.topUpdateTime = topUpdateTime;
        this.topOperateTime = topOperateTime;
        this.remark = remark;
        this.unRead = unRead;
    }
}
