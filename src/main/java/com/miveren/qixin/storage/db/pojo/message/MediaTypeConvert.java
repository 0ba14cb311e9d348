/*
 * ObjectBox property converter that stores a RuiXinEnum.MediaType as its integer value and maps it
 * back through MediaType.setValue; a null column reads as CALL_MEDIA_TYPE_AUDIO.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.miveren.qixin.utils.global.RuiXinEnum;

import io.objectbox.converter.PropertyConverter;

public class MediaTypeConvert implements PropertyConverter<RuiXinEnum.MediaType, Integer> {

    @Override
    public Integer convertToDatabaseValue(RuiXinEnum.MediaType entityProperty) {
        return entityProperty.getValue();
    }

    @Override
    public RuiXinEnum.MediaType convertToEntityProperty(Integer databaseValue) {
        if (databaseValue == null) return RuiXinEnum.MediaType.CALL_MEDIA_TYPE_AUDIO;
        return RuiXinEnum.MediaType.setValue(databaseValue);
    }

}
