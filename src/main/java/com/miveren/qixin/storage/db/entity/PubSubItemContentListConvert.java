/*
 * Maps a whole list of message items to one Long column holding their shared groupId. Writing
 * saves each item through dbManager, taken from BaseConvert, as a side effect; reading queries all
 * items with that groupId back, sorted by index.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.storage.db.greendao.dao.PubSubItemContentDao;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class PubSubItemContentListConvert extends BaseConvert implements PropertyConverter<List<PubSubItemContent>, Long> {

    @Override
    public Long convertToDatabaseValue(List<PubSubItemContent> entityProperty) {
        // Takes the first non-null groupId met, e.g. items with groupIds null, 7 and 9 give 7; a
        // null or empty list writes nothing and returns null.
        Long groupId = null;
        if(entityProperty != null && entityProperty.size() >= 1) {
            for(PubSubItemContent subItemContent : entityProperty) {
                if(groupId == null) {
                    groupId = subItemContent.getGroupId();
                }
                Long tableId = subItemContent.getTableId();
                // A positive tableId marks a row already stored, so it is updated; a null or
                // non-positive id means a new row, which is inserted.
                if(tableId != null && tableId > 0){
                    dbManager.update3(subItemContent);
                }else {
                    dbManager.insert5(subItemContent);
                }
            }
        }
        return groupId;
    }

    @Override
    public List<PubSubItemContent> convertToEntityProperty(Long databaseValue) {
        List<PubSubItemContent> entityProperty = null;
        if(databaseValue != null){
            try {
                // Sorted by index to rebuild the group's item order; if this query throws, the
                // fallback below returns the same rows without that ordering.
                entityProperty = dbManager.queryOrdered(PubSubItemContent.class,
                        PubSubItemContentDao.Properties.Index,
                        PubSubItemContentDao.Properties.GroupId.eq(databaseValue));
            }catch (Exception e) {
                entityProperty = dbManager.query(PubSubItemContent.class,
                        PubSubItemContentDao.Properties.GroupId.eq(databaseValue));
            }
        }
        return entityProperty;
    }
}
