/*
 * Stores one workbench setting per account and company as four plain fields with accessors and no
 * validation.
 */
package com.miveren.qixin.storage.db.entity;

/**
 * Workbench page settings of a company.
 */
public class WorkBenchEntity {

    /**
     * Long rather than long, so the id can stay null until one is given.
     */
    private Long tableId;
    private String account;
    private String companyId;
    /**
     * Kept as a String, so any show-type value passes through unchanged; nothing here checks it.
     */
    private String subappShowType;

    /**
     * All-fields constructor; the no-argument one leaves tableId and the strings null.
     */
    public WorkBenchEntity(Long tableId, String account, String companyId, String subappShowType) {
        this.tableId = tableId;
        this.account = account;
        this.companyId = companyId;
        this.subappShowType = subappShowType;
    }

    public WorkBenchEntity() {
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

    public String getSubappShowType() {
        return this.subappShowType;
    }

    public void setSubappShowType(String subappShowType) {
        this.subappShowType = subappShowType;
    }

}
