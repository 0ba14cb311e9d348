package com.miveren.qixin.storage.db.entity;

/**
 * A sub-application the account opened recently; newer rows have larger ids.
 */
public class SubApplicationRecent {

    private Long tableId;
    private String account;
    private String subAppId;

    public SubApplicationRecent(Long tableId, String account, String subAppId) {
        this.tableId = tableId;
        this.account = account;
        this.subAppId = subAppId;
    }

    public SubApplicationRecent() {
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

}
