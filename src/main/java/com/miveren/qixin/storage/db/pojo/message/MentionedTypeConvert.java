/*
 * ObjectBox converter that stores a MentionedType as its integer value and reads it back through
 * MentionedType.setValue, so a row with a null column reads as MentionedType.NONE.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.service.im.engine.impl.MentionedType;
import com.miveren.qixin.storage.db.entity.BaseConvert;

import io.objectbox.converter.PropertyConverter;

public class MentionedTypeConvert extends BaseConvert implements PropertyConverter<MentionedType, Integer> {

    @Override
    public Integer convertToDatabaseValue(MentionedType entityProperty) {
        return entityProperty.getValue();
    }

    @Override
    public MentionedType convertToEntityProperty(Integer databaseValue) {
        if (databaseValue == null) return MentionedType.NONE;
        return MentionedType.setValue(databaseValue);
    }

}
