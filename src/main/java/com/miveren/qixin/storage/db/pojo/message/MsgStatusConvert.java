/*
 * ObjectBox converter that stores a message status as its index; unlike the content-type converter
 * it has no null default and hands the column value to MsgStatus.setValue as it is.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;

import io.objectbox.converter.PropertyConverter;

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
