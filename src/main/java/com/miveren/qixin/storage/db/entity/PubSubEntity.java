/*
 * Holds one subscribed public or service account node for a login account as a plain bean: each
 * field is a nullable boxed value, set either all at once through the full constructor or one by
 * one through the setters. Reads go through the matching getters, which return the stored
 * references unchanged. The class declares Parcelable, and describeContents reports no special
 * contents.
 */
package com.miveren.qixin.storage.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PubSubEntity implements Parcelable {
    /**
     * 表id
     */
    private Long tableId;
    /**
     * 公众号/服务号id
     */
    private String nodeId;
    /**
     * 登录用户账号
     */
    private String account;
    /**
     * 订阅状态
     */
    private Integer subState;
    /**
     * 公众号描述
     */
    private String description;
    /**
     * 公众号名称
     */
    private String nodeName;
    /**
     * 公众号名称拼音
     */
    private String nodePinyin;
    /**
     * 关注人数
     */
    private Integer subCount;
    /**
     * 服务分类类型
     */
    private Integer nodeType;
    /**
     * 头像路径
     */
    private String avatar;
    /**
     * 公众号/服务号所属分类ID
     */
    private Integer categoryId;
    /**
     * 公众号发布者
     */
    private String publisher;
    /**
     * 公众号菜单
     */
    private String menu;
    /**
     * 菜单状态
     */
    private Integer menuState;
    /**
     * 服务号是否可点击
     */
    private Integer isClick;
    /**
     * 服务号管理员
     */
    private String administrator;
    /**
     * 公众号更新时间
     */
    private Long updateTime;

    /**
     * Assigns every field from the argument of the same name; the parameter order follows the
     * field declaration order, so positional callers must pass tableId first and updateTime last.
     */
    public PubSubEntity(Long tableId, String nodeId, String account, Integer subState, String description, String nodeName, String nodePinyin, Integer subCount, Integer nodeType, String avatar, Integer categoryId, String publisher, String menu, Integer menuState, Integer isClick, String administrator, Long updateTime) {
        this.tableId = tableId;
        this.nodeId = nodeId;
        this.account = account;
        this.subState = subState;
        this.description = description;
        this.nodeName = nodeName;
        this.nodePinyin = nodePinyin;
        this.subCount = subCount;
        this.nodeType = nodeType;
        this.avatar = avatar;
        this.categoryId = categoryId;
        this.publisher = publisher;
        this.menu = menu;
        this.menuState = menuState;
        this.isClick = isClick;
        this.administrator = administrator;
        this.updateTime = updateTime;
    }

    public String getAccount() {
        return account;
    }

    public String getAdministrator() {
        return administrator;
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the boxed flag as stored; it may be null, so unboxing it directly, for example in an
     * if test, throws NullPointerException.
     */
    public Integer getIsClick() {
        return isClick;
    }

    public String getMenu() {
        return menu;
    }

    public Integer getMenuState() {
        return menuState;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public String getNodePinyin() {
        return nodePinyin;
    }

    public Integer getNodeType() {
        return nodeType;
    }

    public String getPublisher() {
        return publisher;
    }

    /**
     * May be null when the count was never set; callers doing arithmetic must check for null
     * first.
     */
    public Integer getSubCount() {
        return subCount;
    }

    /**
     * Returned boxed and possibly null, so compare it with equals or check null before unboxing.
     */
    public Integer getSubState() {
        return subState;
    }

    public Long getTableId() {
        return tableId;
    }

    /**
     * Null when the bean was built with the no-argument constructor and never updated.
     */
    public Long getUpdateTime() {
        return updateTime;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAdministrator(String administrator) {
        this.administrator = administrator;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsClick(Integer isClick) {
        this.isClick = isClick;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public void setMenuState(Integer menuState) {
        this.menuState = menuState;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public void setNodePinyin(String nodePinyin) {
        this.nodePinyin = nodePinyin;
    }

    public void setNodeType(Integer nodeType) {
        this.nodeType = nodeType;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setSubCount(Integer subCount) {
        this.subCount = subCount;
    }

    public void setSubState(Integer subState) {
        this.subState = subState;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Leaves every field null, so every getter returns null until the matching setter is called.
     */
    public PubSubEntity() {
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors or other special objects are flagged in the parcelled
        // form.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
