/*
 * Holds a user's default department within a company: account JID, company and organisation ids
 * and names, the bureau name, a has-children flag, a show type and a list of collected
 * departments. It is a plain holder that makes no parcel or database calls of its own. HAS_CHILD
 * and IS_DEFAULT are kept as strings, so any test on them compares text rather than booleans.
 */
package com.miveren.qixin.storage.db.entity;

import java.util.ArrayList;
import java.util.List;

public class DefaultDepartmentEntity {

    private Long id;

    // 用户jid
    private String ACCOUNT_JID;

    // 单位id
    private String companyId;

    // 单位名称
    private String companyName;

    // 组织id
    private String ORG_ID;

    // 组织名称
    private String ORG_NAME;

    // 局组织名称
    private String JU_NAME;

    // 是否有下级
    private String HAS_CHILD;

    // 当前选中的部门
    private boolean major;

    // 部门的展示模式
    private String showType;

    // 是否为默认部门 ("true"/"false")
    private String IS_DEFAULT;

    /**
     * Starts as an empty list, so getCollectdeptList returns a non-null list unless
     * setCollectdeptList is given null.
     */
    private List<DepartmentsEntity> collectdeptList = new ArrayList<>();

    /**
     * Sets neither IS_DEFAULT nor collectdeptList: IS_DEFAULT stays null and the list stays the
     * empty one from its initializer.
     */
    public DefaultDepartmentEntity(Long id, String ACCOUNT_JID, String companyId,
            String companyName, String ORG_ID, String ORG_NAME, String JU_NAME,
            String HAS_CHILD, boolean major, String showType) {
        this.id = id;
        this.ACCOUNT_JID = ACCOUNT_JID;
        this.companyId = companyId;
        this.companyName = companyName;
        this.ORG_ID = ORG_ID;
        this.ORG_NAME = ORG_NAME;
        this.JU_NAME = JU_NAME;
        this.HAS_CHILD = HAS_CHILD;
        this.major = major;
        this.showType = showType;
    }

    public DefaultDepartmentEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getACCOUNT_JID() {
        return this.ACCOUNT_JID;
    }

    public void setACCOUNT_JID(String ACCOUNT_JID) {
        this.ACCOUNT_JID = ACCOUNT_JID;
    }


    public String getORG_ID() {
        return this.ORG_ID;
    }

    public void setORG_ID(String ORG_ID) {
        this.ORG_ID = ORG_ID;
    }

    public String getORG_NAME() {
        return this.ORG_NAME;
    }

    public void setORG_NAME(String ORG_NAME) {
        this.ORG_NAME = ORG_NAME;
    }

    public String getJU_NAME() {
        return this.JU_NAME;
    }

    public void setJU_NAME(String JU_NAME) {
        this.JU_NAME = JU_NAME;
    }

    public String getHAS_CHILD() {
        return this.HAS_CHILD;
    }

    public void setHAS_CHILD(String HAS_CHILD) {
        this.HAS_CHILD = HAS_CHILD;
    }

    /**
     * Returns the stored list itself, so adding to the returned list changes this entity's
     * contents.
     */
    public List<DepartmentsEntity> getCollectdeptList() {
        return collectdeptList;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list also show up here.
     */
    public void setCollectdeptList(List<DepartmentsEntity> collectdeptList) {
        this.collectdeptList = collectdeptList;
    }

    /**
     * Named getMajor rather than isMajor; the value is false until set, since a primitive boolean
     * defaults to false.
     */
    public boolean getMajor() {
        return major;
    }

    public void setMajor(boolean major) {
        this.major = major;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getIS_DEFAULT() {
        return IS_DEFAULT;
    }

    /**
     * Accepts any string; the field comment lists "true"/"false" as its values, but nothing here
     * checks that.
     */
    public void setIS_DEFAULT(String IS_DEFAULT) {
        this.IS_DEFAULT = IS_DEFAULT;
    }
}
