/*
 * Persists RuixinMessage.MsgType as its getIndex() Integer and restores it with MsgType.setValue,
 * so the stored number is whatever getIndex() returns.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.service.im.RuixinMessage;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 消息类型转换器
 */
public class MsgTypeConvert implements PropertyConverter<RuixinMessage.MsgType, Integer> {
    @Override
    public Integer convertToDatabaseValue(RuixinMessage.MsgType entityProperty) {
        return entityProperty.getIndex();
    }

    @Override
    public RuixinMessage.MsgType convertToEntityProperty(Integer databaseValue) {
        return RuixinMessage.MsgType.setValue(databaseValue);
    }
}
