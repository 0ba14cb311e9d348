/*
 * Holds one account record as a plain bean: a table id, identity and login strings, a login flag,
 * an account type and company fields, each with a getter and a setter. It can be built empty or
 * from all twelve values at once. Nothing is checked or derived, so every value reads back exactly
 * as it was set.
 */
package com.miveren.qixin.storage.db.entity;

public class RuixinAccount {
    private String uniqName;

    /**
     * The parameters run in a different order from the field declarations, with uniqName third,
     * after application. Callers passing positional values must follow this signature, not the
     * field list.
     */
    public RuixinAccount(Long tableId, String application, String uniqName, String loginName, String idCard, String password, String serviceName, String accountDomain, boolean isLogined, Integer accountType, String companyId, String companyName) {
        this.tableId = tableId;
        this.application = application;
        this.uniqName = uniqName;
        this.loginName = loginName;
        this.idCard = idCard;
        this.password = password;
        this.serviceName = serviceName;
        this.accountDomain = accountDomain;
        this.isLogined = isLogined;
        this.accountType = accountType;
        this.companyId = companyId;
        this.companyName = companyName;
    }

    public String getAccountDomain() {
        return accountDomain;
    }

    /**
     * This is a boxed Integer, so it stays null when never set, and unboxing it into an int would
     * throw NullPointerException.
     */
    public Integer getAccountType() {
        return accountType;
    }

    public String getApplication() {
        return application;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getIdCard() {
        return idCard;
    }

    /**
     * Returns the primitive flag, so an account built with the no-arg constructor reports false
     * until setIsLogined is called.
     */
    public boolean getIsLogined() {
        return isLogined;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getPassword() {
        return password;
    }

    public String getServiceName() {
        return serviceName;
    }

    public Long getTableId() {
        return tableId;
    }

    public String getUniqName() {
        return uniqName;
    }

    public void setAccountDomain(String accountDomain) {
        this.accountDomain = accountDomain;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIsLogined(boolean isLogined) {
        this.isLogined = isLogined;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public void setUniqName(String uniqName) {
        this.uniqName = uniqName;
    }

    /**
     * Leaves every reference field null and isLogined false.
     */
    public RuixinAccount() {
    }

    private Long tableId;
    private String application;
    private String loginName;
    private String idCard;
    private String password;
    private String serviceName;
    private String accountDomain;
    private boolean isLogined;
    private Integer accountType;
    private String companyId;
    private String companyName;
}
