/*
 * Turns a RuixinMessage.MsgContentType into its getIndex() Integer for the database and back
 * through MsgContentType.setValue, so stored rows decode correctly only while those index values
 * stay the same.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.service.im.RuixinMessage;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 消息内容类型转换器
 */
public class MsgContentTypeConvert implements PropertyConverter<RuixinMessage.MsgContentType, Integer> {
    @Override
    public Integer convertToDatabaseValue(RuixinMessage.MsgContentType entityProperty) {
        return entityProperty.getIndex();
    }

    @Override
    public RuixinMessage.MsgContentType convertToEntityProperty(Integer databaseValue) {
        return RuixinMessage.MsgContentType.setValue(databaseValue);
    }
}
