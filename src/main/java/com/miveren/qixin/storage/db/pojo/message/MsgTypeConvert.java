/*
 * ObjectBox converter that stores a message type as its index and passes the stored integer, with
 * no null default, back to MsgType.setValue.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;

import io.objectbox.converter.PropertyConverter;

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
