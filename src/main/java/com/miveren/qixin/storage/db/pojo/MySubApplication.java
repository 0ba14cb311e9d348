/*
 * Stores one per-account subAppId entry in ObjectBox, with explicit column names, ordering
 * indexes, a category id, a group id and a company id, and a to-one link to
 * SubApplicationCategory. Equality and hash code rest on subAppId alone. Two records with
 * different tableId, account or indexes therefore count as the same element in sets and maps
 * whenever their subAppId matches. MySubApplicationCursor stores a pending category target before
 * the record itself and then attaches the store to the object. toString renders the object as
 * fastjson text.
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

@Entity
public class MySubApplication implements Serializable{
    /**
     * Fixed so Java serialization keeps accepting stored forms while the class layout is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Key in the TABLE_ID column. 0 means not yet stored, and MySubApplicationCursor.put sets the
     * assigned id.
     */
    @Id
    @NameInDb("TABLE_ID")
    private long tableId;
    //应用id
    @NameInDb("SUBAPP_ID")
    private String subAppId;
    //账号
    private String account;
    //应用索引
    @NameInDb("SUBAPP_INDEX")
    private Integer subAppIndex;
    /**
     * Boxed, like subAppIndex, so it can be null. The cursor skips a null value instead of writing
     * 0.
     */
    @NameInDb("SUBAPP_MANUAL_INDEX")
    private Integer subAppManualIndex;//手动排序的索引
    //分类id
    @NameInDb("SUBAPP_CATEGORY_ID")
    private Long subAppCategoryId;
    //应用所属组的id
    @NameInDb("SUBAPP_GROUP_ID")
    private String subGroupId;
    //公司id
    private String companyId;

    /**
     * Does not touch category. The field initializer below creates that ToOne before the
     * constructor body runs, so it is non-null after either constructor.
     */
    public MySubApplication(long tableId, String subAppId, String account, Integer subAppIndex, Integer subAppManualIndex, Long subAppCategoryId, String subGroupId, String companyId) {
        this.tableId = tableId;
        this.subAppId = subAppId;
        this.account = account;
        this.subAppIndex = subAppIndex;
        this.subAppManualIndex = subAppManualIndex;
        this.subAppCategoryId = subAppCategoryId;
        this.subGroupId = subGroupId;
        this.companyId = companyId;
    }

    /**
     * Leaves tableId 0 and every boxed and string field null. category is still created by its
     * initializer.
     */
    public MySubApplication() {
    }

    /**
     * 与SubApplicationCategory表的关联
     */
    public ToOne<SubApplicationCategory> category = new ToOne<>(this, MySubApplication_.category);
    /**
     * Set by MySubApplicationCursor.attachEntity after each put. Being transient, it is skipped by
     * Java serialization, so a deserialized copy has null here until it is put again.
     */
    transient BoxStore __boxStore;


    /**
     * Returns false for null and for any object that is not a MySubApplication, then compares by
     * subAppId only.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if(other instanceof MySubApplication) {
            return equalsToSubApplication((MySubApplication) other);
        }
        return false;
    }

    /**
     * Ignores every field except subAppId, with the comparison done by StringUtils.equals.
     */
    public boolean equalsToSubApplication(MySubApplication o) {
        if(o == null) {
            return false;
        }
        return StringUtils.equals(this.subAppId,o.subAppId);
    }


    /**
     * Built from subAppId alone, which matches equals, so objects equal by subAppId also share a
     * hash code.
     */
    @Override
    public int hashCode() {
        return HashCodeUtil.hashCode(subAppId);
    }

    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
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

    public Long getSubAppCategoryId() {
        return subAppCategoryId;
    }

    public void setSubAppCategoryId(Long subAppCategoryId) {
        this.subAppCategoryId = subAppCategoryId;
    }

    public Integer getSubAppManualIndex() {
        return subAppManualIndex;
    }

    public void setSubAppManualIndex(Integer subAppManualIndex) {
        this.subAppManualIndex = subAppManualIndex;
    }

    /**
     * Converts the object into a fastjson tree and then to text on every call, so the result is
     * JSON rather than a field list.
     */
    @Override
    public String toString() {
        return JSON.toJSON(this).toString();
    }
}
