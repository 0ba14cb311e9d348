/*
 * Chat message entity stored through greenDAO. It holds identifiers, sender and receiver,
 * conversation details, server time, status and type enums, one holder per content kind, mention
 * data, remark and read status. It serves MsgContentProvider by returning its stored content type.
 * Once __setDaoSession attaches a session, delete, refresh and update forward to the cached
 * BaseChatMessageDao; on a detached entity each of them throws DaoException. The full constructor
 * leaves bean and draftText null, so those two hold values only after their setters run.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.callback.MsgContentProvider;
import com.miveren.qixin.service.im.engine.impl.MentionedType;
import com.miveren.qixin.storage.db.greendao.dao.BaseChatMessageDao;
import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.utils.global.RuiXinEnum;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class BaseChatMessage implements MsgContentProvider {
    /**
     * A boxed Long, so null is a legal value here, unlike msgServerTime.
     */
    private Long tableId;
    private String messageId;
    private String account;
    /**
     * fromId and toId are stored as given; direction is a separate field, and nothing in this
     * class ties it to them.
     */
    private String fromId;
    private String toId;
    private RuixinMessage.Direction direction;
    private String conversationId;
    private String conversationName;
    private String avatarUrl;
    /**
     * A primitive long, so it reads 0 rather than null when never set.
     */
    private long msgServerTime;
    /**
     * Stored as given; setMsgStatus replaces it without checking any transition.
     */
    private RuixinMessage.MsgStatus msgStatus;
    /**
     * Boxed, so it can be null, and callers that unbox it must check first.
     */
    private Integer version;
    private String domain;
    private String event;
    private String keyWord;
    private RuixinMessage.MsgType msgType;
    private RuixinMessage.MsgContentType msgContentType;
    /**
     * One holder per content kind; the constructor stores each as given and does not check them
     * against msgContentType.
     */
    private TextContent textMsgContent;
    private FileContent fileMsgContent;
    private VCardContent vCardMsgContent;
    private ShareContent shareMsgContent;
    /**
     * Held by reference: the getter returns this same list, so changes made through it show up in
     * the entity.
     */
    private List<PubSubItemContent> pubsubMsgContents;
    private RuiXinCallContent ruiXinCallContent;
    /**
     * mentionedType and mentionedList are set independently, and nothing here keeps them
     * consistent with each other.
     */
    private MentionedType mentionedType;
    private List<String> mentionedList;
    private String remark;
    /**
     * Not a parameter of the full constructor, so it stays null until setBean runs.
     */
    private RuixinInteractiveBean bean;
    /**
     * Also outside the full constructor; it is null until setDraftText runs.
     */
    private String draftText;
    private RuiXinEnum.ReadStatus readStatus;
    /**
     * The transient modifier keeps it out of Java serialization; within this class only
     * __setDaoSession assigns it.
     */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BaseChatMessageDao myDao;

    /**
     * Assigns the 27 given values in order. The list arguments are stored as references, not
     * copies, so later edits by the caller reach this entity.
     */
    public BaseChatMessage(Long tableId, String messageId, String account,
            String fromId, String toId, RuixinMessage.Direction direction,
            String conversationId, String conversationName, String avatarUrl,
            long msgServerTime, RuixinMessage.MsgStatus msgStatus, Integer version,
            String domain, String event, String keyWord, RuixinMessage.MsgType msgType,
            RuixinMessage.MsgContentType msgContentType, TextContent textMsgContent,
            FileContent fileMsgContent, VCardContent vCardMsgContent,
            ShareContent shareMsgContent, List<PubSubItemContent> pubsubMsgContents,
            RuiXinCallContent ruiXinCallContent, MentionedType mentionedType,
            List<String> mentionedList, String remark, RuiXinEnum.ReadStatus readStatus) {
        this.tableId = tableId;
        this.messageId = messageId;
        this.account = account;
        this.fromId = fromId;
        this.toId = toId;
        this.direction = direction;
        this.conversationId = conversationId;
        this.conversationName = conversationName;
        this.avatarUrl = avatarUrl;
        this.msgServerTime = msgServerTime;
        this.msgStatus = msgStatus;
        this.version = version;
        this.domain = domain;
        this.event = event;
        this.keyWord = keyWord;
        this.msgType = msgType;
        this.msgContentType = msgContentType;
        this.textMsgContent = textMsgContent;
        this.fileMsgContent = fileMsgContent;
        this.vCardMsgContent = vCardMsgContent;
        this.shareMsgContent = shareMsgContent;
        this.pubsubMsgContents = pubsubMsgContents;
        this.ruiXinCallContent = ruiXinCallContent;
        this.mentionedType = mentionedType;
        this.mentionedList = mentionedList;
        this.remark = remark;
        this.readStatus = readStatus;
    }

    /**
     * Leaves every reference field null and msgServerTime at 0. The entity starts detached, so
     * delete, refresh and update throw until a session is set.
     */
    public BaseChatMessage() {
    }

    /** Attaches this entity to a DAO session; a null session detaches it. */
    public void __setDaoSession(DaoSession daoSession) {
        // Keeps the session and caches its DAO, so the entity methods below need no lookup on each
        // call.
        this.daoSession = daoSession;
        // A null session also clears myDao, which makes later delete, refresh and update calls
        // throw DaoException.
        myDao = daoSession != null ? daoSession.getBaseChatMessageDao() : null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Fails with a DaoException that names the cause, instead of a NullPointerException, when
        // no session was attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads this entity's fields from the database, overwriting any unsaved changes.
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes the current field values back to the database row for this entity.
        myDao.update(this);
    }

    public java.lang.Long getTableId() {
        return tableId;
    }

    public void setTableId(java.lang.Long tableId) {
        this.tableId = tableId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public RuixinMessage.Direction getDirection() {
        return direction;
    }

    public void setDirection(RuixinMessage.Direction direction) {
        this.direction = direction;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationName() {
        return conversationName;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public long getMsgServerTime() {
        return msgServerTime;
    }

    /**
     * Any long is stored as given; no unit or range is checked here.
     */
    public void setMsgServerTime(long msgServerTime) {
        this.msgServerTime = msgServerTime;
    }

    public RuixinMessage.MsgStatus getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(RuixinMessage.MsgStatus msgStatus) {
        this.msgStatus = msgStatus;
    }

    public Integer getVersion() {
        return version;
    }

    /**
     * null is accepted and stored as is.
     */
    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public RuixinMessage.MsgType getMsgType() {
        return msgType;
    }

    public void setMsgType(RuixinMessage.MsgType msgType) {
        this.msgType = msgType;
    }

    @Override
    public RuixinMessage.MsgContentType getMsgContentType() {
        return msgContentType;
    }

    public void setMsgContentType(RuixinMessage.MsgContentType msgContentType) {
        this.msgContentType = msgContentType;
    }

    public TextContent getTextMsgContent() {
        return textMsgContent;
    }

    public void setTextMsgContent(TextContent textMsgContent) {
        this.textMsgContent = textMsgContent;
    }

    public FileContent getFileMsgContent() {
        return fileMsgContent;
    }

    public void setFileMsgContent(FileContent fileMsgContent) {
        this.fileMsgContent = fileMsgContent;
    }

    public VCardContent getVCardMsgContent() {
        return vCardMsgContent;
    }

    public void setVCardMsgContent(VCardContent vCardMsgContent) {
        this.vCardMsgContent = vCardMsgContent;
    }

    public ShareContent getShareMsgContent() {
        return shareMsgContent;
    }

    public void setShareMsgContent(ShareContent shareMsgContent) {
        this.shareMsgContent = shareMsgContent;
    }

    /**
     * Returns the held list itself, not a copy, or null when it was never set.
     */
    public List<PubSubItemContent> getPubsubMsgContents() {
        return pubsubMsgContents;
    }

    public void setPubsubMsgContents(List<PubSubItemContent> pubsubMsgContents) {
        this.pubsubMsgContents = pubsubMsgContents;
    }

    public RuiXinCallContent getRuiXinCallContent() {
        return ruiXinCallContent;
    }

    public void setRuiXinCallContent(RuiXinCallContent ruiXinCallContent) {
        this.ruiXinCallContent = ruiXinCallContent;
    }

    public MentionedType getMentionedType() {
        return mentionedType;
    }

    public void setMentionedType(MentionedType mentionedType) {
        this.mentionedType = mentionedType;
    }

    /**
     * Returns the held list itself, so callers share it with the entity; it is null when never
     * set.
     */
    public List<String> getMentionedList() {
        return mentionedList;
    }

    public void setMentionedList(List<String> mentionedList) {
        this.mentionedList = mentionedList;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public RuixinInteractiveBean getBean() {
        return bean;
    }

    public void setBean(RuixinInteractiveBean bean) {
        this.bean = bean;
    }

    public String getDraftText() {
        return draftText;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    public RuiXinEnum.ReadStatus getReadStatus() {
        return readStatus;
    }

    /**
     * Any ReadStatus value, including null, replaces the old one without checks.
     */
    public void setReadStatus(RuiXinEnum.ReadStatus readStatus) {
        this.readStatus = readStatus;
    }

    @Override
    public String toString() {
        // Lists every field, including the session and the DAO; those and the nested content
        // objects appear as their own toString output.
        return "BaseChatMessage{" +
                "tableId=" + tableId +
                ", messageId='" + messageId + '\'' +
                ", account='" + account + '\'' +
                ", fromId='" + fromId + '\'' +
                ", toId='" + toId + '\'' +
                ", direction=" + direction +
                ", conversationId='" + conversationId + '\'' +
                ", conversationName='" + conversationName + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", msgServerTime=" + msgServerTime +
                ", msgStatus=" + msgStatus +
                ", version=" + version +
                ", domain='" + domain + '\'' +
                ", event='" + event + '\'' +
                ", keyWord='" + keyWord + '\'' +
                ", msgType=" + msgType +
                ", msgContentType=" + msgContentType +
                ", textMsgContent=" + textMsgContent +
                ", fileMsgContent=" + fileMsgContent +
                ", vCardMsgContent=" + vCardMsgContent +
                ", shareMsgContent=" + shareMsgContent +
                ", pubsubMsgContents=" + pubsubMsgContents +
                ", ruiXinCallContent=" + ruiXinCallContent +
                ", mentionedType=" + mentionedType +
                ", mentionedList=" + mentionedList +
                ", remark='" + remark + '\'' +
                ", bean=" + bean +
                ", draftText='" + draftText + '\'' +
                ", readStatus=" + readStatus +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                '}';
    }

}
