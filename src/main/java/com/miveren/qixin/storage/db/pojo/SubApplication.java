/*
 * Stores one sub-application record in ObjectBox, with its identity, display and link fields,
 * unread-message state and ordering counters. It also holds a to-one link to the category the app
 * belongs to. equals treats two records as the same app when their subAppId and companyId match,
 * and ignores every other field. hashCode uses subAppId alone. toString renders the record as JSON
 * through fastjson.
 */
package com.miveren.qixin.storage.db.pojo;

import com.alibaba.fastjson.JSON;
import com.facebook.common.util.HashCodeUtil;
import com.miveren.rfutils.utils.StringUtils;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.NameInDb;
import io.objectbox.relation.ToOne;

import java.io.Serializable;

/**
 * Desc:SubApplication数据类
 */
@Entity
public class SubApplication implements Serializable {

    /**
     * ObjectBox primary key, stored as TABLE_ID; a value of 0 marks an object that ObjectBox has
     * not stored yet, and put then assigns a fresh id.
     */
    @Id
    @NameInDb("TABLE_ID")
    private long tableId;
    private String account;
    @NameInDb("COMPANY_ID")
    private String companyId;
    @NameInDb("SUBAPP_ID")
    private String subAppId;
    @NameInDb("SUBAPP_NAME")
    private String subAppName;
    @NameInDb("SUBAPP_ICON")
    private String subAppIcon;
    @NameInDb("SUBAPP_INTRODUCT")
    private String subAppIntroduct;
    @NameInDb("SUBAPP_DESC")
    private String subAppDesc;
    @NameInDb("SUBAPP_VERSION")
    private String subAppVersion;
    // 应用地址
    @NameInDb("SUBAPP_URL")
    private String subAppUrl;
    @NameInDb("SUBAPP_AUTH_TYPE")
    private String subAppAuthType;
    @NameInDb("SUBAPP_PACKAGE_NAME")
    private String subAppPackageName;
    // (原生|H5)
    @NameInDb("SUBAPP_INTERFACE_TYPE")
    private int subAppInterfaceType;
    // 应用类型(0 b端应用，1 c端应用)
    @NameInDb("SUBAPP_TYPE")
    private String subAppType;
    // 是否已经授权 0否 1是
    @NameInDb("SUBAPP_AUTHORIZED")
    private int subAppAuthorized;
    // 首页应用列表最新的一条未读消息
    @NameInDb("UNREAD_MSG")
    private String unReadMsg;
    // 未读消息数量
    @NameInDb("UNREAD_COUNT")
    private int unReadCount;

    /**
     * 0 显示图标+名字
     * 1 显示图标+未读数量+消息
     * 2 不显示任何消息（默认0）
     */

    @NameInDb("DISPLAY_TYPE")
    private int displayType;
    // 应用缓存的最新的一条消息的ID
    @NameInDb("LAST_ITEM_ID")
    private String lastItemId;
    // 应用缓存的最新的一条消息的时间
    @NameInDb("LAST_ITEM_TIME")
    private String lastItemTime;
    @NameInDb("UNREAD_HIDDEN")
    // 未读消息是否隐藏(0否, 1是)
    private int unReadHidden;
    /**
     * Boxed, so it may be null; the same holds for subAppIndex, remoteClickNum,
     * subAppCategoryTableId and clickNum, and callers that unbox these getters must handle null
     * first.
     */
    @NameInDb("LAST_TIME")
    private Long lastTime;
    // 应用分享链接
    @NameInDb("SUBAPP_LINK")
    private String subAppLink;
    // 应用兼容机版本
    @NameInDb("SUBAPP_COMPATIBILITY")
    private String subAppCompatibility;
    // 应用更新内容描述
    @NameInDb("SUBAPP_UPDATE_DESCRIPTION")
    private String subAppUpdateDescription;

    // 是否通知(0否,1是)
    @NameInDb("SUBAPP_NOTIFY")
    private String subAppNotify;

    // 备注
    private String remarks;
    // 是否置顶
    @NameInDb("SUBAPP_IS_TOP")
    private String subAppIsTop;
    // 应用是否有未读消息
    @NameInDb("SUBAPP_IS_UNREAD_MSG")
    private String subAppIsUnReadMsg;

    /**
     * 应用下标索引
     */
    @NameInDb("SUBAPP_INDEX")
    private Integer subAppIndex;

    /**
     * 远程点击数量
     */
    @NameInDb("REMOTE_CLICK_NUM")
    private Integer remoteClickNum;

    /**
     * 所属应用分组的TABLE_ID
     */
    @NameInDb("SUBAPP_CATEGORY_TABLE_ID")
    private Long subAppCategoryTableId;

    /**
     * 应用组id(后台)
     */
    @NameInDb("SUBAPP_GROUP_ID")
    private String subGroupId;

    /**
     * 点击数量
     */
    @NameInDb("CLICK_NUM")
    private Integer clickNum;

    // ObjectBox 关系所需
    transient BoxStore __boxStore;

    /**
     * The ToOne keeps its own target id through the generated SubApplication_.category meta, apart
     * from subAppCategoryTableId; nothing in this class copies a value between the two, so a
     * caller that sets one must set the other itself. Lazy loading of the target goes through the
     * transient __boxStore, which ObjectBox fills on objects bound to a store; transient also
     * keeps it out of Java serialization.
     */
    public ToOne<SubApplicationCategory> category = new ToOne<>(this, SubApplication_.category);


    /**
     * Leaves every field at its default (null for reference types, 0 for int and long), so tableId
     * is 0 and a later put inserts a new row.
     */
    public SubApplication(){super();}

    /**
     * Assigns each persisted field in declaration order; the category relation is left at its
     * empty initial state and must be set separately.
     */
    public SubApplication(long tableId, String account, String companyId, String subAppId,
                          String subAppName, String subAppIcon, String subAppIntroduct, String subAppDesc,
                          String subAppVersion, String subAppUrl, String subAppAuthType, String subAppPackageName, int subAppInterfaceType,
                          String subAppType, int subAppAuthorized, String unReadMsg, int unReadCount, int displayType, String lastItemId,
                          String lastItemTime, int unReadHidden, Long lastTime, String subAppLink, String subAppCompatibility,
                          String subAppUpdateDescription, String subAppNotify, String remarks, String subAppIsTop, String subAppIsUnReadMsg,
                          Integer subAppIndex, Integer remoteClickNum,
                          Long subAppCategoryTableId, String subGroupId, Integer clickNum) {
        super();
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
     * Any subclass instance passes the instanceof check too, so equality can hold across subclass
     * objects.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof SubApplication) {
            SubApplication s = (SubApplication) obj;
            return this.equalsToSubApplication(s);
        } else {
            return false;
        }
    }

    /**
     * The result depends only on subAppId and companyId; name, unread count and the other fields
     * play no part. For example, ("x", "c1") against ("x", "c1", unReadCount 5) gives true, while
     * ("x", "c2") gives false.
     */
    public boolean equalsToSubApplication(SubApplication subApplication) {
        if (subApplication == null) {
            return false;
        } else {
            return StringUtils.isEqual(this.subAppId, subApplication.subAppId)
                    && StringUtils.isEqual(this.companyId, subApplication.companyId);
        }
    }

    public String getAccount() {
        return account;
    }

    /**
     * May be null when no click count was ever set or stored.
     */
    public Integer getClickNum() {
        return clickNum;
    }

    public String getCompanyId() {
        return companyId;
    }

    /**
     * The field comment lists the 0, 1 and 2 display modes, but nothing here checks that the value
     * is one of them.
     */
    public int getDisplayType() {
        return displayType;
    }

    public String getLastItemId() {
        return lastItemId;
    }

    public String getLastItemTime() {
        return lastItemTime;
    }

    /**
     * Boxed Long, so this can return null.
     */
    public Long getLastTime() {
        return lastTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public Integer getRemoteClickNum() {
        return remoteClickNum;
    }

    public String getSubAppAuthType() {
        return subAppAuthType;
    }

    public int getSubAppAuthorized() {
        return subAppAuthorized;
    }

    /**
     * Reads the stored category table id, which is separate from the category ToOne and is not
     * derived from it.
     */
    public Long getSubAppCategoryTableId() {
        return subAppCategoryTableId;
    }

    public String getSubAppCompatibility() {
        return subAppCompatibility;
    }

    public String getSubAppDesc() {
        return subAppDesc;
    }

    public String getSubAppIcon() {
        return subAppIcon;
    }

    public String getSubAppId() {
        return subAppId;
    }

    /**
     * May be null; unboxing it for sorting without a check throws NullPointerException.
     */
    public Integer getSubAppIndex() {
        return subAppIndex;
    }

    public int getSubAppInterfaceType() {
        return subAppInterfaceType;
    }

    public String getSubAppIntroduct() {
        return subAppIntroduct;
    }

    public String getSubAppIsTop() {
        return subAppIsTop;
    }

    public String getSubAppIsUnReadMsg() {
        return subAppIsUnReadMsg;
    }

    public String getSubAppLink() {
        return subAppLink;
    }

    public String getSubAppName() {
        return subAppName;
    }

    public String getSubAppNotify() {
        return subAppNotify;
    }

    public String getSubAppPackageName() {
        return subAppPackageName;
    }

    public String getSubAppType() {
        return subAppType;
    }

    public String getSubAppUpdateDescription() {
        return subAppUpdateDescription;
    }

    public String getSubAppUrl() {
        return subAppUrl;
    }

    public String getSubAppVersion() {
        return subAppVersion;
    }

    public String getSubGroupId() {
        return subGroupId;
    }

    public long getTableId() {
        return tableId;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public int getUnReadHidden() {
        return unReadHidden;
    }

    public String getUnReadMsg() {
        return unReadMsg;
    }

    /**
     * Uses subAppId alone, not companyId, so records that share a subAppId under different
     * companies land in the same hash bucket while equals still tells them apart.
     */
    @Override
    public int hashCode() {
        return HashCodeUtil.hashCode(subAppId);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setClickNum(Integer clickNum) {
        this.clickNum = clickNum;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setLastItemId(String lastItemId) {
        this.lastItemId = lastItemId;
    }

    public void setLastItemTime(String lastItemTime) {
        this.lastItemTime = lastItemTime;
    }

    /**
     * Accepts null; the column then holds no value.
     */
    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRemoteClickNum(Integer remoteClickNum) {
        this.remoteClickNum = remoteClickNum;
    }

    public void setSubAppAuthType(String subAppAuthType) {
        this.subAppAuthType = subAppAuthType;
    }

    public void setSubAppAuthorized(int subAppAuthorized) {
        this.subAppAuthorized = subAppAuthorized;
    }

    /**
     * Changes only the plain column; the category relation keeps pointing at its previous target
     * until it is set as well.
     */
    public void setSubAppCategoryTableId(Long subAppCategoryTableId) {
        this.subAppCategoryTableId = subAppCategoryTableId;
    }

    public void setSubAppCompatibility(String subAppCompatibility) {
        this.subAppCompatibility = subAppCompatibility;
    }

    public void setSubAppDesc(String subAppDesc) {
        this.subAppDesc = subAppDesc;
    }

    public void setSubAppIcon(String subAppIcon) {
        this.subAppIcon = subAppIcon;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    /**
     * Accepts null; code that reads the index for ordering must allow for a missing value.
     */
    public void setSubAppIndex(Integer subAppIndex) {
        this.subAppIndex = subAppIndex;
    }

    public void setSubAppInterfaceType(int subAppInterfaceType) {
        this.subAppInterfaceType = subAppInterfaceType;
    }

    public void setSubAppIntroduct(String subAppIntroduct) {
        this.subAppIntroduct = subAppIntroduct;
    }

    public void setSubAppIsTop(String subAppIsTop) {
        this.subAppIsTop = subAppIsTop;
    }

    public void setSubAppIsUnReadMsg(String subAppIsUnReadMsg) {
        this.subAppIsUnReadMsg = subAppIsUnReadMsg;
    }

    public void setSubAppLink(String subAppLink) {
        this.subAppLink = subAppLink;
    }

    public void setSubAppName(String subAppName) {
        this.subAppName = subAppName;
    }

    public void setSubAppNotify(String subAppNotify) {
        this.subAppNotify = subAppNotify;
    }

    public void setSubAppPackageName(String subAppPackageName) {
        this.subAppPackageName = subAppPackageName;
    }

    public void setSubAppType(String subAppType) {
        this.subAppType = subAppType;
    }

    public void setSubAppUpdateDescription(String subAppUpdateDescription) {
        this.subAppUpdateDescription = subAppUpdateDescription;
    }

    public void setSubAppUrl(String subAppUrl) {
        this.subAppUrl = subAppUrl;
    }

    public void setSubAppVersion(String subAppVersion) {
        this.subAppVersion = subAppVersion;
    }

    public void setSubGroupId(String subGroupId) {
        this.subGroupId = subGroupId;
    }

    /**
     * Once this is non-zero, the next put writes the row with that id instead of inserting a new
     * one; 0 makes put insert again.
     */
    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    /**
     * Takes the count as given; nothing keeps it in step with unReadMsg or unReadHidden.
     */
    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setUnReadHidden(int unReadHidden) {
        this.unReadHidden = unReadHidden;
    }

    public void setUnReadMsg(String unReadMsg) {
        this.unReadMsg = unReadMsg;
    }

    /**
     * Builds a fastjson JSON object from the bean and renders it as text, so the output follows
     * what fastjson finds through the getters and public members.
     */
    @Override
    public String toString() {
        return JSON.toJSON(this).toString();
    }
}
