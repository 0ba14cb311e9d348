/*
 * Pairs a platform's code, name and description with its list of ServiceInfo entries, and uses
 * platformCode as its DBEntity id.
 */
package com.miveren.qixin.subapps.backlog.umapp.vo;

import java.util.List;

/**
 *
 * 功能描述：平台信息实体类(包含了平台和服务信息)
 */
public class PlatformInfo extends DBEntity {

    private String platformCode;
    private String platformName;
    private String platformDesc;
    private List<ServiceInfo> service;

    @Override
    public String getId() {
        return platformCode;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public String getPlatformDesc() {
        return platformDesc;
    }

    public String getPlatformName() {
        return platformName;
    }

    /**
     * Returns the stored list itself, which is null until setService is called.
     */
    public List<ServiceInfo> getService() {
        return service;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public void setPlatformDesc(String platformDesc) {
        this.platformDesc = platformDesc;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getService.
     */
    public void setService(List<ServiceInfo> service) {
        this.service = service;
    }
}
