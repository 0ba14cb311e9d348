/*
 * Stores RuixinMessage.MsgStatus as the Integer from getIndex() and maps it back with
 * MsgStatus.setValue; writing a null status throws NullPointerException.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.service.im.RuixinMessage;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 消息状态类型转换器
 */
public class MsgStatusConvert implements PropertyConverter<RuixinMessage.MsgStatus, Integer> {
    @Override
    public Integer convertToDatabaseValue(RuixinMessage.MsgStatus entityProperty) {
        return entityProperty.getIndex();
    }

    @Override
    public RuixinMessage.MsgStatus convertToEntityProperty(Integer databaseValue) {
        return RuixinMessage.MsgStatus.setValue(databaseValue);
    }
}
