/*
 * greenDAO converter that stores a message direction as its integer index and rebuilds it through
 * Direction.setValue when a row is read.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.service.im.RuixinMessage;

import org.greenrobot.greendao.converter.PropertyConverter;

public class DirectionConvert implements PropertyConverter<RuixinMessage.Direction, Integer> {

    @Override
    public Integer convertToDatabaseValue(RuixinMessage.Direction direction) {
        return direction.getIndex();
    }

    @Override
    public RuixinMessage.Direction convertToEntityProperty(Integer integer) {
        return RuixinMessage.Direction.setValue(integer);
    }
}
