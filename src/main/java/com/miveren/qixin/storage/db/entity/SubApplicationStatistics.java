package com.miveren.qixin.storage.db.entity;

/**
 * How often and when an account last opened a sub-application.
 */
public class SubApplicationStatistics {

    private Long tableId;
    private String account;
    private String subAppId;
    private Integer clickNum;
    private Long clickTime;

    public SubApplicationStatistics(Long tableId, String account, String subAppId, Integer clickNum, Long clickTime) {
        this.tableId = tableId;
        this.account = account;
        this.subAppId = subAppId;
        this.clickNum = clickNum;
        this.clickTime = clickTime;
    }

    public SubApplicationStatistics() {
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

    public String getSubAppId() {
        return this.subAppId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    public Integer getClickNum() {
        return this.clickNum;
    }

    public void setClickNum(Integer clickNum) {
        this.clickNum = clickNum;
    }

    public Long getClickTime() {
        return this.clickTime;
    }

    public void setClickTime(Long clickTime) {
        this.clickTime = clickTime;
    }

}
