/*
 * Plain data record of one sub-application row. It has a 34-argument constructor that sets every
 * field, a no-arg constructor that leaves all fields at their defaults, and a getter and a setter
 * for each field, with no checks or conversions.
 */
package com.miveren.qixin.storage.db.entity;

/**
 * A sub-application as stored in the subapplication table.
 */
public class SubApplication {

    /**
     * Boxed, so a record can have no id; null here is not the same as 0.
     */
    private Long tableId;
    private String account;
    private String companyId;
    private String subAppId;
    private String subAppName;
    private String subAppIcon;
    private String subAppIntroduct;
    private String subAppDesc;
    private String subAppVersion;
    private String subAppUrl;
    private String subAppAuthType;
    private String subAppPackageName;
    /**
     * The int fields subAppInterfaceType, subAppAuthorized, unReadCount, displayType and
     * unReadHidden cannot be null and start at 0 with the no-arg constructor.
     */
    private int subAppInterfaceType;
    private String subAppType;
    private int subAppAuthorized;
    /**
     * unReadMsg is text and unReadCount is a separate int; nothing here keeps the two in step, so
     * a caller that changes one must set the other itself.
     */
    private String unReadMsg;
    private int unReadCount;
    private int displayType;
    private String lastItemId;
    /**
     * lastItemTime is a String and lastTime is a Long; the class neither converts nor compares
     * them, and either can be set without the other.
     */
    private String lastItemTime;
    private int unReadHidden;
    private Long lastTime;
    private String subAppLink;
    private String subAppCompatibility;
    private String subAppUpdateDescription;
    private String subAppNotify;
    private String remarks;
    /**
     * subAppIsTop and subAppIsUnReadMsg are Strings, so any text is stored as given, and callers
     * decide which values count as set.
     */
    private String subAppIsTop;
    private String subAppIsUnReadMsg;
    /**
     * Boxed Integer, so unlike the int fields, subAppIndex, remoteClickNum and clickNum can be
     * null; unboxing one that was never set into an int throws NullPointerException.
     */
    private Integer subAppIndex;
    /**
     * remoteClickNum and clickNum are two separate counters; no method here adds them together or
     * merges them.
     */
    private Integer remoteClickNum;
    /**
     * Holds only a Long id; the class keeps no object reference next to it and does no lookup with
     * it.
     */
    private Long subAppCategoryTableId;
    private String subGroupId;
    private Integer clickNum;

    /**
     * Sets all 34 fields in declaration order with no checks. Many neighbouring String parameters,
     * such as subAppIcon, subAppIntroduct and subAppDesc, mean a swapped argument still compiles
     * and is stored silently, so the argument order must follow the field order above.
     */
    public SubApplication(Long tableId, String account, String companyId, String subAppId, String subAppName, String subAppIcon, String subAppIntroduct, String subAppDesc, String subAppVersion, String subAppUrl, String subAppAuthType, String subAppPackageName, int subAppInterfaceType, String subAppType, int subAppAuthorized, String unReadMsg, int unReadCount, int displayType, String lastItemId, String lastItemTime, int unReadHidden, Long lastTime, String subAppLink, String subAppCompatibility, String subAppUpdateDescription, String subAppNotify, String remarks, String subAppIsTop, String subAppIsUnReadMsg, Integer subAppIndex, Integer remoteClickNum, Long subAppCategoryTableId, String subGroupId, Integer clickNum) {
        this.tableId = tableId;
        this.account = account;
        this.companyId = companyId;
        this.subAppId = subAppId;
        this.subAppName = subAppName;
        this.subAppIcon = subAppIcon;
        this.subAppIntroduct = subAppIntroduct;
        this.subAppDesc = subAppDesc;
        this.subAppVersion = subAppVersion;
        this.subAppUrl = subAppUrl;
        this.subAppAuthType = subAppAuthType;
        this.subAppPackageName = subAppPackageName;
        this.subAppInterfaceType = subAppInterfaceType;
        this.subAppType = subAppType;
        this.subAppAuthorized = subAppAuthorized;
        this.unReadMsg = unReadMsg;
        this.unReadCount = unReadCount;
        this.displayType = displayType;
        this.lastItemId = lastItemId;
        this.lastItemTime = lastItemTime;
        this.unReadHidden = unReadHidden;
        this.lastTime = lastTime;
        this.subAppLink = subAppLink;
        this.subAppCompatibility = subAppCompatibility;
        this.subAppUpdateDescription = subAppUpdateDescription;
        this.subAppNotify = subAppNotify;
        this.remarks = remarks;
        this.subAppIsTop = subAppIsTop;
        this.subAppIsUnReadMsg = subAppIsUnReadMsg;
        this.subAppIndex = subAppIndex;
        this.remoteClickNum = remoteClickNum;
        this.subAppCategoryTableId = subAppCategoryTableId;
        this.subGroupId = subGroupId;
        this.clickNum = clickNum;
    }

    /**
     * Leaves object fields null and int fields 0, so a record built this way and filled in only
     * partly through setters keeps null in every field left unset.
     */
    public SubApplication() {
    }

    public Long getTableId() {
        return this.tableId;
    }

    /**
     * Each setter stores its argument as given, null included for the boxed and String fields;
     * none validates, trims or copies.
     */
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

    public String getSubAppId() {
        return this.subAppId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    public String getSubAppName() {
        return this.subAppName;
    }

    public void setSubAppName(String subAppName) {
        this.subAppName = subAppName;
    }

    public String getSubAppIcon() {
        return this.subAppIcon;
    }

    public void setSubAppIcon(String subAppIcon) {
        this.subAppIcon = subAppIcon;
    }

    public String getSubAppIntroduct() {
        return this.subAppIntroduct;
    }

    public void setSubAppIntroduct(String subAppIntroduct) {
        this.subAppIntroduct = subAppIntroduct;
    }

    public String getSubAppDesc() {
        return this.subAppDesc;
    }

    public void setSubAppDesc(String subAppDesc) {
        this.subAppDesc = subAppDesc;
    }

    public String getSubAppVersion() {
        return this.subAppVersion;
    }

    public void setSubAppVersion(String subAppVersion) {
        this.subAppVersion = subAppVersion;
    }

    public String getSubAppUrl() {
        return this.subAppUrl;
    }

    public void setSubAppUrl(String subAppUrl) {
        this.subAppUrl = subAppUrl;
    }

    public String getSubAppAuthType() {
        return this.subAppAuthType;
    }

    public void setSubAppAuthType(String subAppAuthType) {
        this.subAppAuthType = subAppAuthType;
    }

    public String getSubAppPackageName() {
        return this.subAppPackageName;
    }

    public void setSubAppPackageName(String subAppPackageName) {
        this.subAppPackageName = subAppPackageName;
    }

    public int getSubAppInterfaceType() {
        return this.subAppInterfaceType;
    }

    public void setSubAppInterfaceType(int subAppInterfaceType) {
        this.subAppInterfaceType = subAppInterfaceType;
    }

    public String getSubAppType() {
        return this.subAppType;
    }

    public void setSubAppType(String subAppType) {
        this.subAppType = subAppType;
    }

    public int getSubAppAuthorized() {
        return this.subAppAuthorized;
    }

    public void setSubAppAuthorized(int subAppAuthorized) {
        this.subAppAuthorized = subAppAuthorized;
    }

    public String getUnReadMsg() {
        return this.unReadMsg;
    }

    public void setUnReadMsg(String unReadMsg) {
        this.unReadMsg = unReadMsg;
    }

    public int getUnReadCount() {
        return this.unReadCount;
    }

    /**
     * Any int is accepted, negative values included; no lower bound is kept.
     */
    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getDisplayType() {
        return this.displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getLastItemId() {
        return this.lastItemId;
    }

    public void setLastItemId(String lastItemId) {
        this.lastItemId = lastItemId;
    }

    public String getLastItemTime() {
        return this.lastItemTime;
    }

    public void setLastItemTime(String lastItemTime) {
        this.lastItemTime = lastItemTime;
    }

    public int getUnReadHidden() {
        return this.unReadHidden;
    }

    public void setUnReadHidden(int unReadHidden) {
        this.unReadHidden = unReadHidden;
    }

    public Long getLastTime() {
        return this.lastTime;
    }

    /**
     * Passing null clears the value, and getLastTime then returns null rather than 0.
     */
    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public String getSubAppLink() {
        return this.subAppLink;
    }

    public void setSubAppLink(String subAppLink) {
        this.subAppLink = subAppLink;
    }

    public String getSubAppCompatibility() {
        return this.subAppCompatibility;
    }

    public void setSubAppCompatibility(String subAppCompatibility) {
        this.subAppCompatibility = subAppCompatibility;
    }

    public String getSubAppUpdateDescription() {
        return this.subAppUpdateDescription;
    }

    public void setSubAppUpdateDescription(String subAppUpdateDescription) {
        this.subAppUpdateDescription = subAppUpdateDescription;
    }

    public String getSubAppNotify() {
        return this.subAppNotify;
    }

    public void setSubAppNotify(String subAppNotify) {
        this.subAppNotify = subAppNotify;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getSubAppIsTop() {
        return this.subAppIsTop;
    }

    public void setSubAppIsTop(String subAppIsTop) {
        this.subAppIsTop = subAppIsTop;
    }

    public String getSubAppIsUnReadMsg() {
        return this.subAppIsUnReadMsg;
    }

    public void setSubAppIsUnReadMsg(String subAppIsUnReadMsg) {
        this.subAppIsUnReadMsg = subAppIsUnReadMsg;
    }

    /**
     * May return null. Comparing two boxed indices with == tests identity, and equal values above
     * 127 from separate boxings can compare unequal, so use equals, or unbox after a null check.
     */
    public Integer getSubAppIndex() {
        return this.subAppIndex;
    }

    public void setSubAppIndex(Integer subAppIndex) {
        this.subAppIndex = subAppIndex;
    }

    public Integer getRemoteClickNum() {
        return this.remoteClickNum;
    }

    public void setRemoteClickNum(Integer remoteClickNum) {
        this.remoteClickNum = remoteClickNum;
    }

    public Long getSubAppCategoryTableId() {
        return this.subAppCategoryTableId;
    }

    public void setSubAppCategoryTableId(Long subAppCategoryTableId) {
        this.subAppCategoryTableId = subAppCategoryTableId;
    }

    public String getSubGroupId() {
        return this.subGroupId;
    }

    public void setSubGroupId(String subGroupId) {
        this.subGroupId = subGroupId;
    }

    /**
     * Returns null for a record that was never given a count, so adding one needs a null check
     * first; treating null as 0 gives 1.
     */
    public Integer getClickNum() {
        return this.clickNum;
    }

    public void setClickNum(Integer clickNum) {
        this.clickNum = clickNum;
    }

}
