/*
 * Stores a MentionedType as the Integer from getValue() and rebuilds it on read through
 * MentionedType.setValue, while also extending BaseConvert alongside the greenDAO converter
 * interface.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.service.im.engine.impl.MentionedType;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MentionedTypeConvert extends BaseConvert implements PropertyConverter<MentionedType, Integer> {
    @Override
    public Integer convertToDatabaseValue(MentionedType entityProperty) {
        return entityProperty.getValue();
    }

    @Override
    public MentionedType convertToEntityProperty(Integer databaseValue) {
        return MentionedType.setValue(databaseValue);
    }
}
