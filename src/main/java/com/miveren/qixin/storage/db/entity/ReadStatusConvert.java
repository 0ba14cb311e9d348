/*
 * Converts a message read status enum to and from its integer column value through
 * RuiXinEnum.ReadStatus's own getValue and setValue mapping.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.utils.global.RuiXinEnum;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 消息阅读状态转换器
 */

public class ReadStatusConvert implements PropertyConverter<RuiXinEnum.ReadStatus, Integer> {

    @Override
    public Integer convertToDatabaseValue(RuiXinEnum.ReadStatus readStatus) {
        // Calls getValue directly on the argument, so a null status throws NullPointerException.
        return readStatus.getValue();
    }

    @Override
    public RuiXinEnum.ReadStatus convertToEntityProperty(Integer i) {
        return RuiXinEnum.ReadStatus.setValue(i);
    }
}
