/*
 * Stores a pubsub message as an ObjectBox entity, adding a group id and two relations to the
 * fields kept by RuixinBaseMessage: a link to one RuixinMessageIndex and the list of
 * PubSubItemContent objects that point back to it. RuixinPubsubMessageCursor reads these fields
 * when the message is put.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.MentionedType;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Backlink;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.util.List;

@Entity
public class RuixinPubsubMessage extends RuixinBaseMessage {

    /**
     * Set by RuixinPubsubMessageCursor after each put so the relations can reach the store;
     * transient keeps it out of Java serialization.
     */
    transient BoxStore __boxStore;

    private String groupId;

    public RuixinPubsubMessage(long id, String messageId, String account, String fromId,
                               String toId, RuixinMessage.Direction direction, String conversationId,
                               String conversationName, String avatarUrl, long msgServerTime,
                               String remark, String domain, Integer version, String event,
                               String keyWord, String msgContentType, RuixinMessage.MsgType msgType,
                               MentionedType mentionedType, List<String> mentionedList, String
            groupId) {
        super(id, messageId, account, fromId, toId, direction, conversationId, conversationName,
                avatarUrl, msgServerTime, remark, domain, version, event, keyWord, msgContentType,
                msgType, mentionedType, mentionedList);
        this.groupId = groupId;
    }

    /**
     * Not stored on this object: the list holds the PubSubItemContent entries whose pubsubMessage
     * relation targets this message.
     */
    @Backlink(to = "pubsubMessage")
    public ToMany<PubSubItemContent> pubSubItemContents = new ToMany<>(this, RuixinPubsubMessage_.pubSubItemContents);

    public ToOne<RuixinMessageIndex> messageIndexToOne = new ToOne<>(this, RuixinPubsubMessage_.messageIndexToOne);

    public String getGroupId() {
        return groupId;
    }

    /**
     * No-argument constructor; the relation fields still receive their initial values from their
     * initializers.
     */
    public RuixinPubsubMessage() {
    }

    @Override
    public ToOne<RuixinMessageIndex> getMessageIndexToOne() {
        return messageIndexToOne;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void setMessageIndexToOne(ToOne<RuixinMessageIndex> messageIndexToOne) {
        this.messageIndexToOne = messageIndexToOne;
    }
}
