/*
 * ObjectBox converter that stores a message content type as its index and reads it back through
 * MsgContentType.setValue; a null column reads as TEXT.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;

import io.objectbox.converter.PropertyConverter;

public class MsgContentTypeConvert implements PropertyConverter<RuixinMessage.MsgContentType, Integer> {


    @Override
    public Integer convertToDatabaseValue(RuixinMessage.MsgContentType entityProperty) {
        return entityProperty.getIndex();
    }

    @Override
    public RuixinMessage.MsgContentType convertToEntityProperty(Integer databaseValue) {
        if (databaseValue == null) return RuixinMessage.MsgContentType.TEXT;
        return RuixinMessage.MsgContentType.setValue(databaseValue);
    }

}
