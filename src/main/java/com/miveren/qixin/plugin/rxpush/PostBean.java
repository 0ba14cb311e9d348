/*
 * A plain mutable holder of ten string fields, each exposed through a getter and a setter with no
 * validation or conversion. Every field is null until it is set.
 */
package com.miveren.qixin.plugin.rxpush;

/**
 * 推送的包装bean
 */
public class PostBean {

    private String name;
    private String udid;
    private String imei;
    private String type;
    private String token;
    /**
     * The underscore spelling carries into the accessor names getDevice_type and setDevice_type.
     */
    private String device_type;
    private String softversion;
    private String systemversion;
    private String remark;
    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getSoftversion() {
        return softversion;
    }

    public void setSoftversion(String softversion) {
        this.softversion = softversion;
    }

    public String getSystemversion() {
        return systemversion;
    }

    public void setSystemversion(String systemversion) {
        this.systemversion = systemversion;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
