/*
 * Serializable holder of the settings for an organization-based contact selector, namely
 * organization id and name, a maximum pick count, a mode value, a preceding-screen name and a
 * caller-defined flag, with plain getters and setters.
 */
package com.miveren.qixin.ui.widget.contactselector;

import java.io.Serializable;

/**
 * Implements Serializable so whole instances can go through Java serialization; any field added
 * later must itself be serializable.
 */
public class ContactSelectorOrganizationModel implements Serializable {

    /** 组织架构id */
    private String orgId;

    private String orgName;

    private String juName;

    /** 选人器中最大选人数 */
    private int maxCount;

    /** 选人器模式 */
    private int type;

    private String preActivity;

    /** 由传递者自己定义值，默认为-1 */
    private int flag = -1;

    public int getFlag() {
        return flag;
    }

    public String getJuName() {
        return juName;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPreActivity() {
        return preActivity;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is stored as given; until this is called the value stays -1.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setJuName(String juName) {
        this.juName = juName;
    }

    /**
     * Stored without checks, so zero or negative values are not rejected here.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPreActivity(String preActivity) {
        this.preActivity = preActivity;
    }

    public void setType(int type) {
        this.type = type;
    }

}
