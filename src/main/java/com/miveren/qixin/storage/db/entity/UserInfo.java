package com.miveren.qixin.storage.db.entity;

import java.io.Serializable;

/**
 * A contact's profile as stored in the user_info table, one row per account and user.
 */
public class UserInfo implements Serializable {

    private Long tableId;
    private String account;
    private long lastUpdateTime;
    private String uid;
    private String loginid;
    private String username;
    private String realName;
    private String nickName;
    private String sortKey;
    private String alpha;
    private String pinyin;
    private int type;
    private String searchText;
    private String orgId;
    private String orgList;
    private String multiCompanyList;
    private String loginInfoList;
    private String department;
    private String position;
    private String email;
    private String telephone;
    private String cellphone;
    private String callingNumber;
    private String mobileAreaCode;
    private String voipAreaCode;
    private String juName;
    private String juCode;
    private String isActive;
    private String isModified;
    private int friendPermit;
    private String md5;
    private byte[] avatarBlob;
    private String avatarUrl;
    private String otherInfo;
    private String orgPathName;
    private String remark;
    private String employeeNumber;
    /** Enterprise short number; not stored in user_info. */
    private String voipNumber;

    public UserInfo(Long tableId, String account, long lastUpdateTime, String uid, String loginid, String username, String realName, String nickName, String sortKey, String alpha, String pinyin, int type, String searchText, String orgId, String orgList, String multiCompanyList, String loginInfoList, String department, String position, String email, String telephone, String cellphone, String callingNumber, String mobileAreaCode, String voipAreaCode, String juName, String juCode, String isActive, String isModified, int friendPermit, String md5, byte[] avatarBlob, String avatarUrl, String otherInfo, String orgPathName, String remark, String employeeNumber) {
        this.tableId = tableId;
        this.account = account;
        this.lastUpdateTime = lastUpdateTime;
        this.uid = uid;
        this.loginid = loginid;
        this.username = username;
        this.realName = realName;
        this.nickName = nickName;
        this.sortKey = sortKey;
        this.alpha = alpha;
        this.pinyin = pinyin;
        this.type = type;
        this.searchText = searchText;
        this.orgId = orgId;
        this.orgList = orgList;
        this.multiCompanyList = multiCompanyList;
        this.loginInfoList = loginInfoList;
        this.department = department;
        this.position = position;
        this.email = email;
        this.telephone = telephone;
        this.cellphone = cellphone;
        this.callingNumber = callingNumber;
        this.mobileAreaCode = mobileAreaCode;
        this.voipAreaCode = voipAreaCode;
        this.juName = juName;
        this.juCode = juCode;
        this.isActive = isActive;
        this.isModified = isModified;
        this.friendPermit = friendPermit;
        this.md5 = md5;
        this.avatarBlob = avatarBlob;
        this.avatarUrl = avatarUrl;
        this.otherInfo = otherInfo;
        this.orgPathName = orgPathName;
        this.remark = remark;
        this.employeeNumber = employeeNumber;
    }

    public UserInfo() {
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

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLoginid() {
        return this.loginid;
    }

    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealName() {
        return this.realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSortKey() {
        return this.sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getAlpha() {
        return this.alpha;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSearchText() {
        return this.searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgList() {
        return this.orgList;
    }

    public void setOrgList(String orgList) {
        this.orgList = orgList;
    }

    public String getMultiCompanyList() {
        return this.multiCompanyList;
    }

    public void setMultiCompanyList(String multiCompanyList) {
        this.multiCompanyList = multiCompanyList;
    }

    public String getLoginInfoList() {
        return this.loginInfoList;
    }

    public void setLoginInfoList(String loginInfoList) {
        this.loginInfoList = loginInfoList;
    }

    public String getDepartment() {
        return this.department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPosition() {
        return this.position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return this.telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCellphone() {
        return this.cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getCallingNumber() {
        return this.callingNumber;
    }

    public void setCallingNumber(String callingNumber) {
        this.callingNumber = callingNumber;
    }

    public String getMobileAreaCode() {
        return this.mobileAreaCode;
    }

    public void setMobileAreaCode(String mobileAreaCode) {
        this.mobileAreaCode = mobileAreaCode;
    }

    public String getVoipAreaCode() {
        return this.voipAreaCode;
    }

    public void setVoipAreaCode(String voipAreaCode) {
        this.voipAreaCode = voipAreaCode;
    }

    public String getJuName() {
        return this.juName;
    }

    public void setJuName(String juName) {
        this.juName = juName;
    }

    public String getJuCode() {
        return this.juCode;
    }

    public void setJuCode(String juCode) {
        this.juCode = juCode;
    }

    public String getIsActive() {
        return this.isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getIsModified() {
        return this.isModified;
    }

    public void setIsModified(String isModified) {
        this.isModified = isModified;
    }

    public int getFriendPermit() {
        return this.friendPermit;
    }

    public void setFriendPermit(int friendPermit) {
        this.friendPermit = friendPermit;
    }

    public String getMd5() {
        return this.md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public byte[] getAvatarBlob() {
        return this.avatarBlob;
    }

    public void setAvatarBlob(byte[] avatarBlob) {
        this.avatarBlob = avatarBlob;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getOtherInfo() {
        return this.otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getOrgPathName() {
        return this.orgPathName;
    }

    public void setOrgPathName(String orgPathName) {
        this.orgPathName = orgPathName;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getEmployeeNumber() {
        return this.employeeNumber;
    }

    public void setEmployeeNumber(String employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public String getVoipNumber() {
        return this.voipNumber;
    }

    public void setVoipNumber(String voipNumber) {
        this.voipNumber = voipNumber;
    }

}
