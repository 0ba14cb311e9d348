/*
 * Persists the shared-link details attached to one message (image, title, summary, link, a set of
 * ids and an outer-share flag) as a greenDAO entity. ShareContentConvert stores only this row's
 * tableId inside another entity's column and uses messageId to find an existing row. That makes
 * messageId the key that decides whether a row is reused or inserted. The transient daoSession and
 * myDao, set through __setDaoSession, back delete, refresh and update, and without that call those
 * three methods throw DaoException. Unlike the schedule classes, it does not override equals and
 * is not Parcelable.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.storage.db.greendao.dao.DaoSession;
import com.miveren.qixin.storage.db.greendao.dao.ShareContentDao;

/**
 * 消息分享的内容
 */
public class ShareContent {

	/**
	 * Boxed key. ShareContentConvert copies an existing row's key into this field before updating,
	 * so the update writes to that row.
	 */
	private Long tableId;

	private String messageId;       //消息的唯一id
	private String imageUrl;        //分享到链接后的图片地址
	private String shareTitle;      //分享链接后长的标题
	private String shareSummary;    //分享链接后的摘要
	private String shareUrl;        //分享链接后点开的链接地址

	private String nodeId;
	private String itemId;
	private String subAppId;
	private String subAppEntityId;

	private int enableOuterShare;   //标识当前条目是否可转发给同事圈


	/** used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient ShareContentDao myDao;

	/**
	 * Arguments follow the field declaration order, with the int enableOuterShare last.
	 */
	public ShareContent(Long tableId, String messageId, String imageUrl, String shareTitle, String shareSummary, String shareUrl,
						String nodeId, String itemId, String subAppId, String subAppEntityId, int enableOuterShare) {
		this.tableId = tableId;
		this.messageId = messageId;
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
	 * Leaves every reference field null and enableOuterShare at 0.
	 */
	public ShareContent() {
	}

	public Long getTableId() {
		return this.tableId;
	}

	public void setTableId(Long tableId) {
		this.tableId = tableId;
	}

	public String getMessageId() {
		return this.messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getShareTitle() {
		return this.shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareSummary() {
		return this.shareSummary;
	}

	public void setShareSummary(String shareSummary) {
		this.shareSummary = shareSummary;
	}

	public String getShareUrl() {
		return this.shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getNodeId() {
		return this.nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getItemId() {
		return this.itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getSubAppId() {
		return this.subAppId;
	}

	public void setSubAppId(String subAppId) {
		this.subAppId = subAppId;
	}

	public String getSubAppEntityId() {
		return this.subAppEntityId;
	}

	public void setSubAppEntityId(String subAppEntityId) {
		this.subAppEntityId = subAppEntityId;
	}

	public int getEnableOuterShare() {
		return this.enableOuterShare;
	}

	public void setEnableOuterShare(int enableOuterShare) {
		this.enableOuterShare = enableOuterShare;
	}

	/**
	 * called by internal mechanisms, do not call yourself.
	 */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// A null session clears myDao and detaches the entity.
		myDao = daoSession != null ? daoSession.getShareContentDao() : null;
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void delete() {
		// Detached entities fail fast here with a DaoException. refresh and update below use the
		// same guard.
		if (myDao == null) {
			throw new org.greenrobot.greendao.DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new org.greenrobot.greendao.DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new org.greenrobot.greendao.DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

}
