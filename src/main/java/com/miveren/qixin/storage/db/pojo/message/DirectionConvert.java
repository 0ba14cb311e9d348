/*
 * Maps RuixinMessage.Direction to and from the integer ObjectBox stores, using the enum's index on
 * write and Direction.setValue on read.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.RuixinMessage;

import io.objectbox.converter.PropertyConverter;

public class DirectionConvert implements PropertyConverter<RuixinMessage.Direction, Integer> {

    @Override
    public Integer convertToDatabaseValue(RuixinMessage.Direction direction) {
        return direction.getIndex();
    }

    @Override
    public RuixinMessage.Direction convertToEntityProperty(Integer index) {
        // A row with no stored value reads back as RECEIVE.
        if (index == null) {
            return RuixinMessage.Direction.RECEIVE;
        }
        return RuixinMessage.Direction.setValue(index);
    }


}
