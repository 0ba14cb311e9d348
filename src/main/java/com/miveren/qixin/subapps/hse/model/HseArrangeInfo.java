/*
 * Holds one arrangement record as plain strings (its content, attachment info, creator ID,
 * creation time, creator name, medium type and thumbnail), each with a getter and setter. It
 * implements Serializable, and every field is a String, so an instance carries no nested objects.
 */
package com.miveren.qixin.subapps.hse.model;

import java.io.Serializable;

public class HseArrangeInfo implements Serializable {

    private String arrangeContent;
    private String attachInfo;
    private String createID;
    private String createTime;
    private String createUser;
    /**
     * Medium type is kept as text here, unlike the int mediumType of HseTopic and HseTopicDetail.
     */
    private String mediumType;
    /**
     * The field name starts with a capital letter, so the setter below can assign it without this:
     * its lowercase parameter does not shadow the field.
     */
    private String Thumbnail;

    public String getArrangeContent() {
        return arrangeContent;
    }

    public String getAttachInfo() {
        return attachInfo;
    }

    public String getCreateID() {
        return createID;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getMediumType() {
        return mediumType;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setArrangeContent(String arrangeContent) {
        this.arrangeContent = arrangeContent;
    }

    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    public void setCreateID(String createID) {
        this.createID = createID;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setMediumType(String mediumType) {
        this.mediumType = mediumType;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }
}
