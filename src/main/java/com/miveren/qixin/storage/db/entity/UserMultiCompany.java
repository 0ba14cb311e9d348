/*
 * Holds one account-to-company link as plain fields with getters and setters and no logic of its
 * own; the multiRoles list travels with the five row fields, but neither constructor sets it.
 */
package com.miveren.qixin.storage.db.entity;

import com.miveren.qixin.module.manager.contact.VCardManager;
import java.util.List;

/**
 * A company the account belongs to; major marks the main one.
 */
public class UserMultiCompany {

    /**
     * Boxed Long, so it can be null when no id has been assigned.
     */
    private Long tableId;
    private String account;
    private String companyId;
    private String companyName;
    private boolean major;
    /** Roles held in this company, as the vCard sends them; not stored. */
    private List<VCardManager.VcardMultiRole> multiRoles;

    /**
     * Fills the five stored fields; multiRoles stays null until setMultiRoles is called.
     */
    public UserMultiCompany(Long tableId, String account, String companyId, String companyName, boolean major) {
        this.tableId = tableId;
        this.account = account;
        this.companyId = companyId;
        this.companyName = companyName;
        this.major = major;
    }

    public UserMultiCompany() {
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

    public String getCompanyName() {
        return this.companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Named getMajor rather than isMajor, so callers must use this exact name to read the flag.
     */
    public boolean getMajor() {
        return this.major;
    }

    public void setMajor(boolean major) {
        this.major = major;
    }

    public List<VCardManager.VcardMultiRole> getMultiRoles() {
        return this.multiRoles;
    }

    public void setMultiRoles(List<VCardManager.VcardMultiRole> multiRoles) {
        this.multiRoles = multiRoles;
    }

}
