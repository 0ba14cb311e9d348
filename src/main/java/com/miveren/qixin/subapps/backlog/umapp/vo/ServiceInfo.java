/*
 * Carries one service's name, code, path, archive name and version data. It belongs to a platform
 * through platformCode and is identified as a DBEntity by serviceCode. Every field is read and
 * written only through plain getters and setters, with no validation. Version data appears in
 * three forms: a String serviceVersion, a boxed Long versionNumber, and the primitive old and new
 * version numbers.
 */
package com.miveren.qixin.subapps.backlog.umapp.vo;

/**
 *
 * 功能描述：服务信息实体类
 */
public class ServiceInfo extends DBEntity {

    /**
     * Boxed Long, so it is null when unset, unlike the primitive version fields below.
     */
    private Long enterResource;
    /**
     * Held as a String, not a boolean; nothing in this class parses it.
     */
    private String needUpdate;//需要更新
    /**
     * Primitive long, so it reads 0 when never set and cannot signal absence as null.
     */
    private long newVersionNumber;//新版本号
    private long oldVersionNumber;//旧版本号
    private long operateUpdateTime;//更新时间
    private String platformCode;
    /**
     * Boxed Integer; unboxing it into an int while it is null throws NullPointerException.
     */
    private Integer resMode;
    private String serviceCode;
    private String serviceDesc;
    private String serviceName;
    private String servicePath;
    private String serviceVersion;
    private String serviceZip;
    private Long versionNumber;

    public Long getEnterResource() {
        return enterResource;
    }

    @Override
    public String getId() {
        // Returns serviceCode, so any two instances with the same code share an id.
        return serviceCode;
    }

    public String getNeedUpdate() {
        return needUpdate;
    }

    public long getNewVersionNumber() {
        return newVersionNumber;
    }

    public long getOldVersionNumber() {
        return oldVersionNumber;
    }

    public long getOperateUpdateTime() {
        return operateUpdateTime;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public Integer getResMode() {
        return resMode;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServicePath() {
        return servicePath;
    }

    public String getServiceVersion() {
        return serviceVersion;
    }

    public String getServiceZip() {
        return serviceZip;
    }

    /**
     * May be null; comparing it with newVersionNumber unboxes it, so check for null first.
     */
    public Long getVersionNumber() {
        return versionNumber;
    }

    public void setEnterResource(Long enterResource) {
        this.enterResource = enterResource;
    }

    public void setNeedUpdate(String needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setNewVersionNumber(long newVersionNumber) {
        this.newVersionNumber = newVersionNumber;
    }

    public void setOldVersionNumber(long oldVersionNumber) {
        this.oldVersionNumber = oldVersionNumber;
    }

    public void setOperateUpdateTime(long operateUpdateTime) {
        this.operateUpdateTime = operateUpdateTime;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public void setResMode(Integer resMode) {
        this.resMode = resMode;
    }

    /**
     * Also changes getId, which reads this same field.
     */
    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServicePath(String servicePath) {
        this.servicePath = servicePath;
    }

    public void setServiceVersion(String serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    public void setServiceZip(String serviceZip) {
        this.serviceZip = serviceZip;
    }

    public void setVersionNumber(Long versionNumber) {
        this.versionNumber = versionNumber;
    }
}
