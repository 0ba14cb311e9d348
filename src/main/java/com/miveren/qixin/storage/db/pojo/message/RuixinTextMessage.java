/*
 * Stores a plain text message as its own entity: the common message fields come from
 * RuixinBaseMessage, and this class adds messageText and a to-one link to RuixinMessageIndex. The
 * copy constructor turns an existing base message into a new text record.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.MentionedType;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Plain text message; holds the message text.
 */
@Entity
public class RuixinTextMessage extends RuixinBaseMessage {
    public String messageText;
    /**
     * Bound to this instance and to RuixinTextMessage_'s relation info, so setting or reading the
     * index target goes through the store's relation handling.
     */
    public ToOne<RuixinMessageIndex> messageIndexToOne = new ToOne<>(this, RuixinTextMessage_.messageIndexToOne);
    @Override
    public ToOne<RuixinMessageIndex> getMessageIndexToOne() {
        return messageIndexToOne;
    }

    @Override
    public void setMessageIndexToOne(ToOne<RuixinMessageIndex> messageIndexToOne) {
        this.messageIndexToOne = messageIndexToOne;
    }


/**
 * Set by RuixinTextMessageCursor after each put; being transient, it is never stored as a column.
 */
transient BoxStore __boxStore; // Used internally by ObjectBox

/**
 * Leaves messageText null.
 */
public RuixinTextMessage(long id, String messageId, String account, String fromId, String toId, RuixinMessage.Direction direction, String conversationId, String conversationName, String avatarUrl, long msgServerTime, String remark, String draftText, Integer version, String domain, String event, String keyWord, RuixinMessage.MsgType msgType, MentionedType mentionedType, List<String> mentionedList) {
        super(id, messageId, account, fromId, toId, direction, conversationId, conversationName, avatarUrl, msgServerTime, remark, draftText, version, domain, event, keyWord, msgType, mentionedType, mentionedList);
        }

public RuixinTextMessage() {
        }

public RuixinTextMessage(RuixinBaseMessage base, String messageText) {
        // Passes 0 as the id, so a later put stores a new row with a fresh id instead of
        // overwriting the record that base came from.
        super(0, base.getMessageId(), base.getAccount(), base.getFromId(), base.getToId(), base.getDirection(), base.getConversationId(), base.getConversationName(), base.getAvatarUrl(), base.getMsgServerTime(), base.getRemark(), base.getDraftText(), base.getVersion(), base.getDomain(), base.getEvent(), base.getKeyWord(), base.getMsgType(), base.getMentionedType(), base.getMentionedList());
        this.messageText = messageText;
        }
}
