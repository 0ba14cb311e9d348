/*
 * Holds the columns shared by the stored message kinds. Because it is marked @BaseEntity, it has
 * no box of its own, and each @Entity subclass, such as RuixinCallMessage, stores these fields in
 * its own table. Enum fields and the mention list pass through converters to integer or string
 * columns, and the draft text stays in memory only. Each subclass supplies its own to-one link to
 * a RuixinMessageIndex through the two abstract accessors, and getDomain returns a default when no
 * domain is set.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.MentionedType;

import io.objectbox.annotation.BaseEntity;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToOne;

import java.util.List;

@BaseEntity
public abstract class RuixinBaseMessage {

    @Id
    private long id;
    private String messageId;
    private String account;
    private String fromId;
    private String toId;
    /**
     * Stored as an integer through DirectionConvert; msgType, mentionedType and msgContentType
     * below follow the same pattern with their own converters.
     */
    @Convert(converter = DirectionConvert.class, dbType = Integer.class)
    private RuixinMessage.Direction direction;
    private String conversationId;
    private String conversationName;
    private String avatarUrl;
    /**
     * A primitive, so an unset value reads as 0, not null.
     */
    private long msgServerTime;
    private String remark;
    @Transient
    private String draftText;
    /**
     * Boxed, so null is possible and is distinct from 0.
     */
    private Integer version;
    private String domain;

    private String event;
    private String keyWord;

    @Convert(converter = MsgTypeConvert.class, dbType = Integer.class)
    private RuixinMessage.MsgType msgType;

    @Convert(converter = MentionedTypeConvert.class, dbType = Integer.class)
    private MentionedType mentionedType;

    @Convert(converter = StringColumnConverter.class,dbType = String.class)
    private List<String> mentionedList;

    @Convert(converter = MsgContentTypeConvert.class, dbType = Integer.class)
    public RuixinMessage.MsgContentType msgContentType;

    public RuixinBaseMessage() {}

    /**
     * Copies each argument into its field; msgContentType is not among the arguments and stays
     * null.
     */
    public RuixinBaseMessage(long id, String messageId, String account, String fromId, String toId, RuixinMessage.Direction direction, String conversationId, String conversationName, String avatarUrl, long msgServerTime, String remark, String draftText, Integer version, String domain, String event, String keyWord, RuixinMessage.MsgType msgType, MentionedType mentionedType, List<String> mentionedList) {
        this.id = id;
        this.messageId = messageId;
        this.account = account;
        this.fromId = fromId;
        this.toId = toId;
        this.direction = direction;
        this.conversationId = conversationId;
        this.conversationName = conversationName;
        this.avatarUrl = avatarUrl;
        this.msgServerTime = msgServerTime;
        this.remark = remark;
        this.draftText = draftText;
        this.version = version;
        this.domain = domain;
        this.event = event;
        this.keyWord = keyWord;
        this.msgType = msgType;
        this.mentionedType = mentionedType;
        this.mentionedList = mentionedList;
    }

    /**
     * Each subclass keeps its own ToOne field for the index link, and these accessors let code
     * read or replace it without knowing which subclass it holds.
     */
    public abstract ToOne<RuixinMessageIndex> getMessageIndexToOne();

    public abstract void setMessageIndexToOne(ToOne<RuixinMessageIndex> messageIndexToOne);

    public String getAccount() {
        return this.account;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public String getConversationName() {
        return this.conversationName;
    }

    public RuixinMessage.Direction getDirection() {
        return this.direction;
    }

    public String getDomain() {
        // A message with no stored domain reports "rx.pubsub" instead of null, so calling
        // setDomain(null) brings back this default rather than leaving the value empty.
        if (this.domain == null) {
            return "rx.pubsub";
        }
        return this.domain;
    }

    public String getDraftText() {
        return this.draftText;
    }

    public String getEvent() {
        return this.event;
    }

    public String getFromId() {
        return this.fromId;
    }

    public long getId() {
        return this.id;
    }

    public String getKeyWord() {
        return this.keyWord;
    }

    public List<String> getMentionedList() {
        return this.mentionedList;
    }

    public MentionedType getMentionedType() {
        return this.mentionedType;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public long getMsgServerTime() {
        return this.msgServerTime;
    }

    public RuixinMessage.MsgType getMsgType() {
        return this.msgType;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getToId() {
        return this.toId;
    }

    public Integer getVersion() {
        return this.version;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public void setDirection(RuixinMessage.Direction direction) {
        this.direction = direction;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setMentionedList(List<String> mentionedList) {
        this.mentionedList = mentionedList;
    }

    public void setMentionedType(MentionedType mentionedType) {
        this.mentionedType = mentionedType;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMsgServerTime(long msgServerTime) {
        this.msgServerTime = msgServerTime;
    }

    public void setMsgType(RuixinMessage.MsgType msgType) {
        this.msgType = msgType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
