/*
 * Holds a sub-application's notification setting as three strings: id, name and a notify value,
 * with plain getters and setters. All three start null, and the notify value is kept as text with
 * no parsing or check of allowed values.
 */
package com.miveren.qixin.module.model;

public class NotificationSettingBean {
    private String subAppId;
    private String subAppName;
    private String subAppNotify;


    public String getSubAppId() {
        return subAppId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    public String getSubAppName() {
        return subAppName;
    }

    public void setSubAppName(String subAppName) {
        this.subAppName = subAppName;
    }

    public String getSubAppNotify() {
        return subAppNotify;
    }

    public void setSubAppNotify(String subAppNotify) {
        this.subAppNotify = subAppNotify;
    }
}
