/*
 * Holds an app type as four strings: id, code, name and an environment value, with plain getters
 * and setters and no validation. All four start null, and the environment value is stored as text
 * without being checked against any set of allowed values.
 */
package com.miveren.qixin.module.model;

public class RuixinAppType {
    private String appTypeId;

    private String appTypeCode;

    private String appTypeName;

    private String appTypeEnv;

    public String getAppTypeCode() {
        return appTypeCode;
    }

    public String getAppTypeEnv() {
        return appTypeEnv;
    }

    public String getAppTypeId() {
        return appTypeId;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeCode(String appTypeCode) {
        this.appTypeCode = appTypeCode;
    }

    public void setAppTypeEnv(String appTypeEnv) {
        this.appTypeEnv = appTypeEnv;
    }

    public void setAppTypeId(String appTypeId) {
        this.appTypeId = appTypeId;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }
}
