/*
 * Describes one row of the recent-conversation list for a login account: what the conversation is,
 * its latest message, its draft, its unread count and its pinned-state fields. Field initializers
 * give the defaults for the no-argument constructor, while the full constructor overwrites them,
 * null included; clone gives a copy for changes that must not affect the original.
 */
package com.miveren.qixin.storage.db.entity;

/**
 * unRead is a primitive int that the full constructor never sets, so it is 0 after construction by
 * either constructor until setUnRead is called.
 */
public class RecentMessage implements Cloneable {
	/*
	* 表ID系统自增
	*/
	private Long tableId;
	/**
	* 账号
	*/
	private String account;
	/**
	* 会话ID
	*/
	private String conversationId;
	/**
	* 会话类型
	*/
	private Integer chatType;
	/**
	* 消息子类型
	*/
	private Integer subMsgType;
	/**
	* 会话名称
	*/
	private String conversationName;
	/**
	* 拼音
	*/
	private String pinyin;
	/**
	* 头像数据
	*/
	private String avatarBlob;
	/**
	* 头像地址
	*/
	private String avatarUrl;
	/**
	* 最后一条消息时间
	*/
	private Long lastMsgTime;
	/**
	* 最后一条消息内容
	*/
	private String lastMsgText;
	private String draftText;
	/**
	* 是否激活
	*/
	private String isActive = "-1";

	/**
	* 未读数
	*/
	private int  unRead;

	/**
	 * 会话置顶状态
	 */
	private Integer topState = 0;

	/**
	 * 会话置顶类型
	 */
	private Integer topMode = 3;

	/**
	 * 会话置顶更新时间
	 */
	private Long topUpdateTime;

	/**
	 * 会话置顶操作序列
	 */
	private Integer topSequence = -1;

	/**
	 * 会话置顶操作时间
	 */
	private Long topOperateTime = -1L;

	/**
	 * 会话置顶所属类型
	 */
	private Integer topType;

	/**
	 * 置顶/取消置顶状态同步方式
	 */
	private Integer topSync;

	/**
	 * 会话备注
	 */
	private String remark;

    @Override
    public RecentMessage clone() throws CloneNotSupportedException {
        // super.clone makes a shallow field-by-field copy, so both objects share the same String
        // and boxed-number references, which are immutable.
        RecentMessage recentMessage = (RecentMessage)super.clone();
        // Unboxes topMode and boxes it again; the value is unchanged, but a null topMode, possible
        // after the full constructor, makes clone throw NullPointerException.
        recentMessage.setTopMode(this.topMode.intValue());
        return recentMessage;
    }

    /**
     * The parameter order differs from the field order: avatarBlob and avatarUrl come before
     * conversationName, and the pin fields run topType, topState, topMode, topSync, topSequence,
     * topUpdateTime, topOperateTime.
     */
    public RecentMessage(Long tableId, String account, String conversationId, Integer chatType, Integer subMsgType, String avatarBlob, String avatarUrl, String conversationName, String pinyin, Long lastMsgTime, String lastMsgText, String draftText, String isActive, Integer topType, Integer topState, Integer topMode, Integer topSync, Integer topSequence, Long topUpdateTime, Long topOperateTime, String remark) {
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

    public Long getTableId() {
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

    /**
     * Primitive, so it never returns null, unlike the boxed pin getters.
     */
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

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    /**
     * Accepts null, and clone then throws NullPointerException when it unboxes this value.
     */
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

    public RecentMessage() {
    }
}
