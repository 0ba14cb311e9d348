/*
 * Describes one file resource by its URL, local path, size, md5 string and arrays of css and js
 * names, and links it to a service through serviceCode. Its DBEntity id is resourceId converted to
 * text.
 */
package com.miveren.qixin.subapps.backlog.umapp.vo;

/**
 *
 * 功能描述：资源信息实体类
 */
public class ResourceInfo extends DBEntity {

    private String[] css;
    private String filePath;
    private Long fileSize;
    private String fileUrl;
    private String[] js;
    private String md5;
    private Long resourceId;
    private String serviceCode;

    /**
     * Returns the stored array itself, so changing its elements changes this object's data.
     */
    public String[] getCss() {
        return css;
    }

    public String getFilePath() {
        return filePath;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    @Override
    public String getId() {
        // resourceId must be set first, because calling toString on a null Long throws
        // NullPointerException. A value of 42L gives the id "42".
        return resourceId.toString();
    }

    public String[] getJs() {
        return js;
    }

    public String getMd5() {
        return md5;
    }

    public Long getResourceId() {
        return resourceId;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setCss(String[] css) {
        this.css = css;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Boxed Long, so null is accepted and stays null until a size is given.
     */
    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setJs(String[] js) {
        this.js = js;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;

    }
}
