/*
 * Stores a call-content object in a separate table and keeps only its row id in the owning column.
 * Writing upserts by messageId, and reading loads the row by that id through dbManager from
 * BaseConvert.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.storage.db.greendao.dao.RuiXinCallContentDao;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;
import org.greenrobot.greendao.query.WhereCondition;

public class RuiXinCallContentConvert extends BaseConvert implements PropertyConverter<RuiXinCallContent, Long> {

    @Override
    public Long convertToDatabaseValue(RuiXinCallContent entityProperty) {
        if(entityProperty == null) return null;
        Long tableId;
        // Rows are matched by messageId, not by the object's own tableId, so one row per message
        // is reused.
        WhereCondition messageIdCondition = RuiXinCallContentDao.Properties.MessageId.eq(entityProperty.getMessageId());
        List<RuiXinCallContent> callContentList = dbManager.query(RuiXinCallContent.class, messageIdCondition);
        if(callContentList != null && callContentList.size() > 0){
            // Copies the first match's id into the object so that update3 overwrites that existing
            // row.
            tableId = callContentList.get(0).getTableId();
            entityProperty.setTableId(tableId);
            dbManager.update3(entityProperty);
        }else {
            // No row exists for this messageId yet, so the value returned by insert5 becomes the
            // stored column value.
            tableId = dbManager.insert5(entityProperty);
        }
        return tableId;
    }

    @Override
    public RuiXinCallContent convertToEntityProperty(Long databaseValue) {
        // A null column means no call content was stored, so no query is made.
        if(databaseValue == null) return null;
        return dbManager.queryById(databaseValue, RuiXinCallContent.class);
    }
}
