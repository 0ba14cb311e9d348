/*
 * Holds a message that carries share data: an image, title, summary, link, node and item ids,
 * sub-app ids and an outer-share flag, added to the fields inherited from RuixinBaseMessage. It
 * keeps its own to-one link to a RuixinMessageIndex. RuixinShareMessageCursor reads every field
 * through these getters when saving and writes __boxStore back after the put.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;
import com.miveren.qixin.service.im.engine.impl.MentionedType;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.NameInDb;
import io.objectbox.relation.ToOne;

import java.util.List;

@Entity
public class RuixinShareMessage extends RuixinBaseMessage {

    /**
     * No NameInDb annotation, so this column takes the field name rather than an upper-case name
     * like the fields below.
     */
    private String imageUrl;

    @NameInDb("SHARE_TITLE")
    private String shareTitle;

    @NameInDb("SHARE_SUMMARY")
    private String shareSummary;

    @NameInDb("SHARE_URL")
    private String shareUrl;

    @NameInDb("NODE_ID")
    private String nodeId;

    @NameInDb("ITEM_ID")
    private String itemId;

    @NameInDb("SUBAPP_ID")
    private String subAppId;

    @NameInDb("SUBAPP_ENTITY_ID")
    private String subAppEntityId;

    /**
     * A primitive int, so it is never null; the cursor always writes it, and an unset flag is
     * stored as 0.
     */
    @NameInDb("ENABLE_OUTER_SHARE")
    private int enableOuterShare;

    /**
     * Built with this entity and the relation's RelationInfo, so the link exists as soon as the
     * object does. The cursor reads the target id from this field on every put.
     */
    public ToOne<RuixinMessageIndex> messageIndexToOne = new ToOne<>(this, RuixinShareMessage_.messageIndexToOne);

    /**
     * Transient, so it is not stored as a column; the cursor sets it after each put so that the
     * relations can reach the store.
     */
    transient BoxStore __boxStore;

    /**
     * Sets every field in one call: the base-message values go to super first, then the
     * share-specific ones.
     */
    public RuixinShareMessage(long id, String messageId, String account,
                              String fromId, String toId, RuixinMessage.Direction direction,
                              String conversationId, String conversationName,
                              String avatarUrl, long msgServerTime, String remark,
                              String msgContentType, RuixinMessage.MsgStatus status, Integer version,
                              String domain, String event, String keyWord, RuixinMessage.MsgType msgType,
                              MentionedType mentionedType, List<String> mentionedList,
                              String imageUrl, String shareTitle, String shareSummary,
                              String shareUrl, String nodeId, String itemId,
                              String subAppId, String subAppEntityId,
                              int enableOuterShare) {
        super(id, messageId, account, fromId, toId, direction, conversationId, conversationName, avatarUrl, msgServerTime, remark, msgContentType, version, domain, event, keyWord, msgType, mentionedType, mentionedList);
        this.imageUrl = imageUrl;

        this.shareTitle = shareTitle;
        this.shareSummary = shareSummary;
        this.shareUrl = shareUrl;
        this.nodeId = nodeId;
        this.itemId = itemId;

        this.subAppId = subAppId;
        this.subAppEntityId = subAppEntityId;

        this.enableOuterShare = enableOuterShare;
    }

    /**
     * Leaves each share field at its default: null for the strings and 0 for enableOuterShare.
     */
    public RuixinShareMessage() {
    }

    public int getEnableOuterShare() {
        return this.enableOuterShare;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getItemId() {
        return this.itemId;
    }

    /**
     * Overrides the base-class accessor so callers reach this class's own ToOne field, the same
     * one the cursor uses.
     */
    @Override
    public ToOne<RuixinMessageIndex> getMessageIndexToOne() {
        return this.messageIndexToOne;
    }

    public String getNodeId() {
        return this.nodeId;
    }

    public String getShareSummary() {
        return this.shareSummary;
    }

    public String getShareTitle() {
        return this.shareTitle;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public String getSubAppEntityId() {
        return this.subAppEntityId;
    }

    public String getSubAppId() {
        return this.subAppId;
    }

    public void setEnableOuterShare(int enableOuterShare) {
        this.enableOuterShare = enableOuterShare;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Replaces the field that the cursor reads directly in put, so the new ToOne is the one whose
     * target id is saved.
     */
    @Override
    public void setMessageIndexToOne(ToOne<RuixinMessageIndex> messageIndexToOne) {
        this.messageIndexToOne = messageIndexToOne;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setShareSummary(String shareSummary) {
        this.shareSummary = shareSummary;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSubAppEntityId(String subAppEntityId) {
        this.subAppEntityId = subAppEntityId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }
}
