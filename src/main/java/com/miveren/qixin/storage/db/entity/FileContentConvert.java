/*
 * greenDAO converter that stores a FileContent as the Long id of its own FileContent row, found by
 * messageId, and loads that row back by id when the owning entity is read.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.storage.db.greendao.dao.FileContentDao;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;
import org.greenrobot.greendao.query.WhereCondition;

public class FileContentConvert extends BaseConvert implements PropertyConverter<FileContent, Long> {

    @Override
    public Long convertToDatabaseValue(FileContent content) {
        // A null file is stored as a null id, and a null id converts back to null.
        if (content == null)
            return null;
            //查询出对应的文件对象
        WhereCondition condition = FileContentDao.Properties.MessageId.eq(content.getMessageId());
        List<FileContent> list = dbManager.query(FileContent.class, condition);
        Long id;
        // Only the first match is used when several rows share a messageId; its tableId is copied
        // onto content before update3, so the existing row is updated instead of a new one being
        // inserted.
        if (list != null && list.size() > 0) {
            //存在则获取之前保存的id，直接修改
            id = list.get(0).getTableId();
            //对照id
            content.setTableId(id);
            //存入数据库
            dbManager.update3(content);
        } else {
            //不存在插入
            id = dbManager.insert5(content);
        }
        return id;
    }

    @Override
    public FileContent convertToEntityProperty(Long aLong) {
        if (aLong == null)
            return null;
        //查询出对应的管理对象
        return dbManager.queryById(aLong, FileContent.class);
    }
}
