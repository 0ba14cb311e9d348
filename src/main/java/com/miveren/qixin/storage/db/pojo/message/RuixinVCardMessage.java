/*
 * A stored message type that adds a vcardJid string to the fields inherited from RuixinBaseMessage
 * and owns its own to-one link to a RuixinMessageIndex.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.MentionedType;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

import java.util.List;

@Entity
public class RuixinVCardMessage extends RuixinBaseMessage{
    /**
     * Transient, so it is never a column; RuixinVCardMessageCursor sets it to the store after
     * every put.
     */
    transient BoxStore __boxStore;

    public String vcardJid;

    public RuixinVCardMessage() {
    }

    public RuixinVCardMessage(long id, String messageId, String account, String fromId, String toId, RuixinMessage.Direction direction, String conversationId, String groupName, String avatarUrl, long msgServerTime, String remark, String msgContentType, Integer version, String domain, String event, String keyWord, RuixinMessage.MsgType msgType, MentionedType mentionedType, List<String> mentionedList) {
        // Every argument goes to the base class; vcardJid stays null until it is assigned.
        super(id, messageId, account, fromId, toId, direction, conversationId, groupName, avatarUrl, msgServerTime, remark, msgContentType, version, domain, event, keyWord, msgType, mentionedType, mentionedList);
    }

    /**
     * These overrides let base-class code reach this subclass's own ToOne field.
     */
    @Override
    public ToOne<RuixinMessageIndex> getMessageIndexToOne() {
        return messageIndexToOne;
    }

    @Override
    public void setMessageIndexToOne(ToOne<RuixinMessageIndex> messageIndexToOne) {
        this.messageIndexToOne = messageIndexToOne;
    }

    /**
     * Bound to RuixinVCardMessage_.messageIndexToOne, which tells the ToOne its owner and its key
     * column; this initializer runs after the super constructor returns.
     */
    public ToOne<RuixinMessageIndex> messageIndexToOne = new ToOne<>(RuixinVCardMessage.this, RuixinVCardMessage_.messageIndexToOne);
}
