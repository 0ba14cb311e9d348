/*
 * Stores one application category in ObjectBox, keyed by a unique subAppCategoryId, with its name,
 * sort index, group id and company id. SubApplication points to these rows through its category
 * relation. Equality and hashing both use subAppCategoryId alone, and two categories whose ids are
 * both null count as equal.
 */
package com.miveren.qixin.storage.db.pojo;

import com.alibaba.fastjson.JSON;
import com.facebook.common.util.HashCodeUtil;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.NameInDb;
import io.objectbox.annotation.Unique;

import java.io.Serializable;

/**
 * Desc: 应用分组数据
 */
@Entity
public class SubApplicationCategory implements Serializable {



    @Id
    @NameInDb("TABLE_ID")
    private long tableId;
    @NameInDb("SUBAPP_CATEGORY_ID")
    @Unique
    private String subAppCategoryId;
    @NameInDb("SUBAPP_CATEGORY_NAME")
    private String subAppCategoryName;
    @NameInDb("SUBAPP_CATEGORY_INDEX")
    private Integer subAppCategoryIndex;
    @NameInDb("SUBAPP_GROUP_ID")
    private String subAppGroupId;
    private String companyId;

    public SubApplicationCategory(){super();}

    /**
     * tableId arrives as a boxed Long and is unboxed into the long field, so passing null throws
     * NullPointerException.
     */
    public SubApplicationCategory(Long tableId, String subAppCategoryId, String subAppCategoryName,
                                  Integer subAppCategoryIndex, String subAppGroupId, String companyId) {
        super();
        this.tableId = tableId;
        this.subAppCategoryId = subAppCategoryId;
        this.subAppCategoryName = subAppCategoryName;
        this.subAppCategoryIndex = subAppCategoryIndex;
        this.subAppGroupId = subAppGroupId;
        this.companyId = companyId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof SubApplicationCategory) {
            SubApplicationCategory s = (SubApplicationCategory) obj;
            return this.equalsToSubApplicationCategory(s);
        } else {
            return false;
        }
    }

    /**
     * Trace: "a" vs "a" returns true at the first test. this "a" vs other null skips both tests
     * and reaches the else, which is false because this id is non-null. Both null also reaches the
     * else and returns true. The middle branch is only reached with two non-null, unequal ids, so
     * it returns false.
     */
    public boolean equalsToSubApplicationCategory(SubApplicationCategory subApplicationCategory) {
        if (subApplicationCategory == null) {
            return false;
        }
        if (subApplicationCategory.subAppCategoryId != null
                && subApplicationCategory.subAppCategoryId.equals(this.subAppCategoryId)) {
            return true;
        }
        if (subApplicationCategory.subAppCategoryId != null && this.subAppCategoryId != null) {
            return this.subAppCategoryId.equals(subApplicationCategory.subAppCategoryId);
        } else {
            return this.subAppCategoryId == null && subApplicationCategory.subAppCategoryId == null;
        }
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getSubAppCategoryId() {
        return subAppCategoryId;
    }

    public Integer getSubAppCategoryIndex() {
        return subAppCategoryIndex;
    }

    public String getSubAppCategoryName() {
        return subAppCategoryName;
    }

    public String getSubAppGroupId() {
        return subAppGroupId;
    }

    public long getTableId() {
        return tableId;
    }

    /**
     * Hashes the same id that equals compares, so equal categories get the same hash.
     */
    @Override
    public int hashCode() {
        return HashCodeUtil.hashCode(subAppCategoryId);
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setSubAppCategoryId(String subAppCategoryId) {
        this.subAppCategoryId = subAppCategoryId;
    }

    public void setSubAppCategoryIndex(Integer subAppCategoryIndex) {
        this.subAppCategoryIndex = subAppCategoryIndex;
    }

    public void setSubAppCategoryName(String subAppCategoryName) {
        this.subAppCategoryName = subAppCategoryName;
    }

    public void setSubAppGroupId(String subAppGroupId) {
        this.subAppGroupId = subAppGroupId;
    }

    /**
     * A non-zero id makes the next put overwrite that row.
     */
    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    /**
     * Renders the category as JSON text through fastjson.
     */
    @Override
    public String toString() {
        return JSON.toJSON(this).toString();
    }

}
