package com.miveren.qixin.storage.db.entity;

/**
 * A sub-application category as stored in the subapp_category table.
 */
public class SubApplicationCategory {

    private Long tableId;
    private String subAppCategoryId;
    private String subAppCategoryName;
    private Integer subAppCategoryIndex;
    private String subAppGroupId;

    public SubApplicationCategory(Long tableId, String subAppCategoryId, String subAppCategoryName, Integer subAppCategoryIndex, String subAppGroupId) {
        this.tableId = tableId;
        this.subAppCategoryId = subAppCategoryId;
        this.subAppCategoryName = subAppCategoryName;
        this.subAppCategoryIndex = subAppCategoryIndex;
        this.subAppGroupId = subAppGroupId;
    }

    public SubApplicationCategory() {
    }

    public Long getTableId() {
        return this.tableId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public String getSubAppCategoryId() {
        return this.subAppCategoryId;
    }

    public void setSubAppCategoryId(String subAppCategoryId) {
        this.subAppCategoryId = subAppCategoryId;
    }

    public String getSubAppCategoryName() {
        return this.subAppCategoryName;
    }

    public void setSubAppCategoryName(String subAppCategoryName) {
        this.subAppCategoryName = subAppCategoryName;
    }

    public Integer getSubAppCategoryIndex() {
        return this.subAppCategoryIndex;
    }

    public void setSubAppCategoryIndex(Integer subAppCategoryIndex) {
        this.subAppCategoryIndex = subAppCategoryIndex;
    }

    public String getSubAppGroupId() {
        return this.subAppGroupId;
    }

    public void setSubAppGroupId(String subAppGroupId) {
        this.subAppGroupId = subAppGroupId;
    }

}
