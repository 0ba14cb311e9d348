/*
 * Holds one application entry in the user's list: its sub-app id, account, fixed and manual
 * position indexes, category id, group id and company id, plus an optional SubApplicationCategory
 * object that only setCategory fills. Identity rests on subAppId alone: equals and hashCode both
 * use it, so entries that differ only in account, company or indexes count as the same in sets and
 * maps. toString renders the object as JSON text.
 */
package com.miveren.qixin.storage.db.entity;

import com.alibaba.fastjson.JSON;
import com.facebook.common.util.HashCodeUtil;
import com.miveren.qixin.storage.db.pojo.SubApplicationCategory;
import com.miveren.rfutils.utils.StringUtils;

import java.io.Serializable;

/**
 * 我的应用.
 */
public class MySubApplication implements Serializable{
    /**
     * Fixed serialization version, so serialized copies stay readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    private Long tableId;
    /**
     * 子应用的ID
     */
    private String subAppId;
    /**
     * 子应用账号
     */
    private String account;
    /**
     * 子应用固定的在my中显示是位置
     */
    private Integer subAppIndex;
    /**
     * 子应用手动排序用的index
     */
    private Integer subAppManualIndex;
    /**
     * 子应用所对应的类型
     */
    private Long subAppCategoryId;
    /**
     * 子应用所对应的群组ID
     */
    private String subGroupId;
    /**
     * 公司ID
     */
    private String companyId;
    /**
     * Not set by either constructor; it stays null until setCategory, and because it is not
     * transient it is included in Java serialization of this object.
     */
    private SubApplicationCategory category;

    public MySubApplication(Long tableId, String subAppId, String account,
            Integer subAppIndex, Integer subAppManualIndex, Long subAppCategoryId,
            String subGroupId, String companyId) {
        this.tableId = tableId;
        this.subAppId = subAppId;
        this.account = account;
        this.subAppIndex = subAppIndex;
        this.subAppManualIndex = subAppManualIndex;
        this.subAppCategoryId = subAppCategoryId;
        this.subGroupId = subGroupId;
        this.companyId = companyId;
    }

    public MySubApplication() {
    }

    public Long getTableId() {
        return tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public String getSubAppId() {
        return subAppId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Integer getSubAppIndex() {
        return subAppIndex;
    }

    public void setSubAppIndex(Integer subAppIndex) {
        this.subAppIndex = subAppIndex;
    }

    public Integer getSubAppManualIndex() {
        return subAppManualIndex;
    }

    public void setSubAppManualIndex(Integer subAppManualIndex) {
        this.subAppManualIndex = subAppManualIndex;
    }

    public Long getSubAppCategoryId() {
        return subAppCategoryId;
    }

    public void setSubAppCategoryId(Long subAppCategoryId) {
        this.subAppCategoryId = subAppCategoryId;
    }

    public String getSubGroupId() {
        return subGroupId;
    }

    public void setSubGroupId(String subGroupId) {
        this.subGroupId = subGroupId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public SubApplicationCategory getCategory() {
        return category;
    }

    public void setCategory(SubApplicationCategory category) {
        this.category = category;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument returns false at once; otherwise only MySubApplication instances,
        // including subclasses, reach the subAppId comparison.
        if (o == null) return false;
        if (o instanceof MySubApplication) {
            return equalsToSubApplication((MySubApplication) o);
        }
        return false;
    }

    /**
     * Public, so callers can compare two applications directly; null gives false, otherwise only
     * subAppId is compared, matching hashCode.
     */
    public boolean equalsToSubApplication(MySubApplication application) {
        if (application == null) {
            return false;
        }
        return StringUtils.isEqual(this.subAppId, application.subAppId);
    }

    @Override
    public int hashCode() {
        // Built from subAppId only, the same field equals compares, so equal objects get equal
        // hashes; changing subAppId while the object sits in a HashSet or is a HashMap key makes
        // it unreachable there.
        return HashCodeUtil.hashCode(this.subAppId);
    }

    @Override
    public String toString() {
        // Uses fastjson's JSON.toJSON on this object, so the output follows the public getters,
        // including getCategory.
        return JSON.toJSON(this).toString();
    }
}
