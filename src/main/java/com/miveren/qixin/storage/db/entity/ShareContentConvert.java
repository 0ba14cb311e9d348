/*
 * Lets greenDAO store a ShareContent inside another entity as a Long column. On write, it reuses
 * the row that has the same messageId or inserts a new one, and it returns that row's id. On read,
 * it loads the row by that id.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.storage.db.greendao.dao.ShareContentDao;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;
import org.greenrobot.greendao.query.WhereCondition;

public class ShareContentConvert extends BaseConvert implements PropertyConverter<ShareContent, Long> {
	@Override
	public Long convertToDatabaseValue(ShareContent entityProperty) {
		if (entityProperty == null){
			return null;
		}

		//首先检查数据库中有没有该内容,如果有的话获取内容id并更新,如果没有添加到数据库中
		Long tableId = null;
		WhereCondition condition = ShareContentDao.Properties.MessageId.eq(entityProperty.getMessageId());
		List<ShareContent> list = dbManager.query(ShareContent.class, condition);
		// Only the first match is used. Its key is copied onto the incoming object, so update3
		// overwrites that row rather than adding another.
		if (list != null && list.size() > 0) {
			ShareContent existing = list.get(0);
			tableId = existing.getTableId();
			entityProperty.setTableId(tableId);

			dbManager.update3(entityProperty);
		} else {
			tableId = dbManager.insert5(entityProperty);
		}
		return tableId;
	}

	@Override
	public ShareContent convertToEntityProperty(Long databaseValue) {
		// A null column means that no content was attached.
		if(databaseValue == null){
			return null;
		}
		ShareContent messageListEntity = dbManager.queryById(databaseValue, ShareContent.class);
		return messageListEntity;
	}
}
