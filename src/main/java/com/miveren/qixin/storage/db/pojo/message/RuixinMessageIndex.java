/*
 * An ObjectBox entity holding the summary fields of one message: account, message and conversation
 * ids, last-modified and message times, and type, direction and status. RuixinFileMessage refers
 * to a row of this type through messageIndexToOne, and RuixinFileMessageCursor stores such a row
 * first when that relation requires it. The three enum fields are kept as Integer columns through
 * their converter classes. It has a no-argument constructor, getters and setters, and a
 * constructor that sets every field.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class RuixinMessageIndex {
    /**
     * An id of 0 marks an object that has not been stored yet; the put assigns the real id.
     */
    @Id
    private long id;

    private long lastModify;
    private long msgTime;
    private String account;
    private String messageId;
    private String conversationId;

    /**
     * Stored as an Integer through MsgTypeConvert; direction and msgStatus below follow the same
     * pattern with their own converters.
     */
    @Convert(converter = MsgTypeConvert.class, dbType = Integer.class)
    private RuixinMessage.MsgType msgType;

    @Convert(converter = DirectionConvert.class, dbType = Integer.class)
    private RuixinMessage.Direction direction;

    @Convert(converter = MsgStatusConvert.class, dbType = Integer.class)
    private RuixinMessage.MsgStatus msgStatus;

    public RuixinMessageIndex() {
    }

    public String getAccount() {
        return account;
    }

    public String getConversationId() {
        return conversationId;
    }

    public RuixinMessage.Direction getDirection() {
        return direction;
    }

    public long getId() {
        return id;
    }

    public long getLastModify() {
        return lastModify;
    }

    public String getMessageId() {
        return messageId;
    }

    public RuixinMessage.MsgStatus getMsgStatus() {
        return msgStatus;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public RuixinMessage.MsgType getMsgType() {
        return msgType;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setDirection(RuixinMessage.Direction direction) {
        this.direction = direction;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMsgStatus(RuixinMessage.MsgStatus msgStatus) {
        this.msgStatus = msgStatus;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public void setMsgType(RuixinMessage.MsgType msgType) {
        this.msgType = msgType;
    }

    /**
     * Sets all nine fields at once; passing id 0 makes a later put insert a new row, while a
     * stored id makes it overwrite that row.
     */
    public RuixinMessageIndex(long id, long lastModify, long msgTime, String account, String messageId, String conversationId, RuixinMessage.MsgType msgType, RuixinMessage.Direction direction, RuixinMessage.MsgStatus msgStatus) {
        this.id = id;
        this.lastModify = lastModify;
        this.msgTime = msgTime;
        this.account = account;
        this.messageId = messageId;
        this.conversationId = conversationId;
        this.msgType = msgType;
        this.direction = direction;
        this.msgStatus = msgStatus;
    }
}
