/*
 * Converts between a string list and its JSON array text for an ObjectBox String property, using
 * fastjson. null passes through unchanged in both directions, so a null list is stored as null
 * rather than as an empty array.
 */
package com.miveren.qixin.storage.db.pojo.message;

import com.alibaba.fastjson.JSON;

import java.util.List;

import io.objectbox.converter.PropertyConverter;

/**
 * Stores a list of strings in one String property, as a JSON array.
 */
public class StringColumnConverter implements PropertyConverter<List<String>, String> {

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        return JSON.parseArray(databaseValue, String.class);
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        return JSON.toJSONString(entityProperty);
    }
}
