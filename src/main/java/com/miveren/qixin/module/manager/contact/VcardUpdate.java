/*
 * Holds one field name and value pair sent in the JSON array of a profile update; updateAvatar
 * fills it with "photo" and the Base64 image.
 */
package com.miveren.qixin.module.manager.contact;

public class VcardUpdate {
    String field_name;
    String field_value;

    public String getField_name() {
        return field_name;
    }

    public String getField_value() {
        return field_value;
    }

    public void setField_name(String field_name) {
        this.field_name = field_name;
    }

    public void setField_value(String field_value) {
        this.field_value = field_value;
    }
}
