/*
 * Holds one banner record as six plain fields with getters and setters. account and companyId
 * scope the banner, and the picture and action fields are kept as strings with no checks.
 */
package com.miveren.qixin.storage.db.entity;

/**
 * One workbench banner of a company: its picture and the action run on a click.
 */
public class WorkBenchBannerEntity {

    /**
     * Nullable Long, so a banner with no assigned row id keeps null here.
     */
    private Long tableId;
    private String account;
    private String companyId;
    private String picUrl;
    /**
     * A free string; nothing here limits it to known values or ties it to actionContent.
     */
    private String actionType;
    private String actionContent;

    /**
     * Sets all six fields in one call; the empty constructor below leaves every field null.
     */
    public WorkBenchBannerEntity(Long tableId, String account, String companyId, String picUrl, String actionType, String actionContent) {
        this.tableId = tableId;
        this.account = account;
        this.companyId = companyId;
        this.picUrl = picUrl;
        this.actionType = actionType;
        this.actionContent = actionContent;
    }

    public WorkBenchBannerEntity() {
    }

    public Long getTableId() {
        return this.tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getActionType() {
        return this.actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionContent() {
        return this.actionContent;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

}
