/*
 * ObjectBox entity holding one item of a RuixinPubsubMessage, with its title, summary, link, image
 * URL, publish text and the item as a JSON string, linked to that message through a to-one
 * relation. Fields marked with NameInDb are stored under those column names; the rest use their
 * field names.
 */
package com.miveren.qixin.storage.db.pojo.message;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.NameInDb;
import io.objectbox.relation.ToOne;

@Entity
public class PubSubItemContent {

    /**
     * Filled in by ObjectBox on entities it manages so the ToOne relation can reach the store;
     * transient keeps it out of the stored columns.
     */
    transient BoxStore __boxStore;

    @Id
    @NameInDb("TABLE_ID")
    private Long tableId;
    /**
     * Relation to the owning RuixinPubsubMessage, built against this object and the pubsubMessage
     * property info. Neither constructor replaces it, so the link is set through this field.
     */
    public ToOne<RuixinPubsubMessage> pubsubMessage = new ToOne<>(this,PubSubItemContent_.pubsubMessage);

    // id
    @NameInDb("MESSAGE_ID")
    private String messageId;
    @NameInDb("GROUP_ID")
    private Long groupId;
    
    // content for item
    @NameInDb("ITEM_ID")
    private String itemId;
    /**
     * Item position; with no NameInDb it is stored under its field name, as are published and
     * enableOuterShare.
     */
    private Integer index;
    
    // content detail
    @NameInDb("PUBSUB_TITLE")
    private String title;
    @NameInDb("PUBSUB_SUMMARY")
    private String summary;
    @NameInDb("PUBSUB_LINK")
    private String link;
    @NameInDb("PUBSUB_IMAGE_URL")
    private String imageUrl;
    private String published;
    
    /**
     * Primitive int, so it reads 0 until set, whereas groupId, index and tableId are nullable
     * wrappers.
     */
    private int enableOuterShare;
    
    /**
     * The item as a JSON string, kept beside the separate fields above.
     */
    @NameInDb("PUBSUB_ITEM_JSON")
    private String itemJson;
    
	public int getEnableOuterShare() {
		return enableOuterShare;
	}

	public Long getGroupId() {
		return groupId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Integer getIndex() {
		return index;
	}

	public String getItemId() {
		return itemId;
	}
	
	public String getItemJson() {
		return itemJson;
	}
	
	public String getLink() {
		return link;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getPublished() {
		return published;
	}

	public String getSummary() {
		return summary;
	}

	public Long getTableId() {
		return tableId;
	}

	public String getTitle() {
		return title;
	}

	public void setEnableOuterShare(int enableOuterShare) {
		this.enableOuterShare = enableOuterShare;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setItemJson(String itemJson) {
		this.itemJson = itemJson;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTableId(Long tableId) {
		this.tableId = tableId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Sets every persisted column in one call; the relation is not a parameter and stays as built
	 * by its initializer.
	 */
	public PubSubItemContent(Long tableId, String messageId, Long groupId, String itemId, Integer index, String title, String summary, String link, String imageUrl, String published, int enableOuterShare, String itemJson) {
        this.tableId = tableId;
        this.messageId = messageId;
        this.groupId = groupId;
        this.itemId = itemId;
        this.index = index;
        this.title = title;
        this.summary = summary;
        this.link = link;
        this.imageUrl = imageUrl;
        this.published = published;
        this.enableOuterShare = enableOuterShare;
        this.itemJson = itemJson;
    }
	/**
	 * Leaves every field at its default, with the relation still created by its initializer.
	 */
	public PubSubItemContent() {
	}
}
