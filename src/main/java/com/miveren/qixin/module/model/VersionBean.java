/*
 * Holds update information in string fields and decides whether to offer an update by comparing
 * version numbers in those strings with the installed app's version code. isUpdate compares
 * current_version, and isForce compares supported_version. The download URL and description are
 * reachable only through downloadUrl and updateDesctipt, because their getters are private.
 */
package com.miveren.qixin.module.model;

import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

/**
 * 描述：更新信息
 */

public class VersionBean {
    private String size;
    private String md5;
    private String download_url;
    private String update_desc;
    private String supported_version;
    private String public_version;
    private String current_version;


    public String getCurrent_version() {
        return current_version;
    }

    public String getMd5() {
        return md5;
    }

    public String getPublic_version() {
        return public_version;
    }

    public String getSize() {
        return size;
    }

    public String getSupported_version() {
        return supported_version;
    }

    private String getDownload_url() {
        return download_url;
    }

    private String getUpdate_desc() {
        return update_desc;
    }

    public String downloadUrl(){
        return getDownload_url();
    }

    public String updateDesctipt(){
        return getUpdate_desc();
    }

    /**
     * Prefixes the public version with v; for example, public_version "3.2" gives "v3.2", and a
     * null value gives "vnull".
     */
    public String updateTitle(){
        return "v"+getPublic_version();
    }

    public void setCurrent_version(String current_version) {
        this.current_version = current_version;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPublic_version(String public_version) {
        this.public_version = public_version;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSupported_version(String supported_version) {
        this.supported_version = supported_version;
    }

    public void setUpdate_desc(String update_desc) {
        this.update_desc = update_desc;
    }

    /**
     * 判断是否显示更新提示
     *
     * @return true 显示 false 不显示
     */
    public boolean isUpdate() {
        try {
            // Returns true only when current_version is non-empty and its number exceeds the
            // installed version code. For example, with installed code 104, "105" gives true,
            // while "104" or an empty string gives false.
            return !(!StringUtils.isNotEmpty(getCurrent_version()) || Long.valueOf(getCurrent_version()).intValue() <= AppUtils.getVersionCode());
        } catch (NumberFormatException e) {
            // A non-numeric version string is logged and then falls through to return false, so no
            // update is shown.
            LogUtils.logException(e);
        }
        return false;
    }

    /**
     * 判断是否是强制更新
     *
     * @return true 强制
     */
    public boolean isForce() {
        // Forces an update when supported_version is non-empty and greater than the installed
        // version code; for example, "110" against installed code 104 is forced. Unlike isUpdate,
        // a non-numeric value is not caught here, so the NumberFormatException reaches the caller.
        return StringUtils.isNotEmpty(getSupported_version()) && Long.valueOf(getSupported_version()).intValue() > AppUtils.getVersionCode();
    }
}
