/*
 * Converts RuiXinEnum.MediaType to the Integer from getValue() for storage, and back through
 * MediaType.setValue when reading.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.utils.global.RuiXinEnum;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MediaTypeConvert implements PropertyConverter<RuiXinEnum.MediaType, Integer> {
    @Override
    public Integer convertToDatabaseValue(RuiXinEnum.MediaType mediaType) {
        // A null mediaType throws NullPointerException here.
        return mediaType.getValue();
    }

    @Override
    public RuiXinEnum.MediaType convertToEntityProperty(Integer integer) {
        return RuiXinEnum.MediaType.setValue(integer);
    }
}
