/*
 * Describes one row of a grouped, expandable contact list for a multi-type adapter. The row kind
 * is one of the TYPE_ constants, and spanSize gives its width in a grid. The content text, item id
 * and optional roster bean carry what the row shows. Expansion state lives in the inherited
 * mExpandable field, which the constructors set and which isExpanded and setExpanded read and
 * write. The level starts at zero.
 */
package com.miveren.qixin.module.model;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ContactMultipleItem extends AbstractExpandableItem<ContactMultipleItem> implements MultiItemEntity {
    //分组中的联系人
    public static final int TYPE_FRIEND = 1;
    //默认的组织结构列表标题
    public static final int TYPE_DEFAULT_ORG = 2;

    //默认的联系人
    public static final int TYPE_MULTI_DEFAULT_ORG = 9;

    //组织结构中的收藏标题
    public static final int TYPE_FAVORITE_ORG_TITLE = 3;
    //组织结构中的收藏项
    public static final int TYPE_FAVORITE_ORG_ITEM = 4;

    //组织结构下面的标题项
    public static final int TYPE_ROSTER_TITLE = 5;
    //花名册中的联系人
    public static final int TYPE_ROSTER_ITEM = 6;

    //普通公共号
    public static final int TYPE_PUBSUB = 7;

    //传输助手
    public static final int TYPE_FILE_TRANSFER = 8;

    //多选界面公共部门标题
    public static final int TYPE_MULTI_COMMON_DEPT_TITLE = 10;
    //多选界面公共部门内容
    public static final int TYPE_MULTI_COMMON_DEPT_ITEM = 11;
    //多选界面其他（没有操作）
    public static final int TYPE_MULTI_OTHER_ORGS = 12;


    /**
     * Holds one of the TYPE_ constants, but nothing checks that the value passed in is one of
     * them.
     */
    private int itemType;
    private int spanSize;
    private String content;
    private String itemId;
    private boolean clickable;
    /**
     * Nesting depth reported through getLevel; it stays zero unless setLevel changes it.
     */
    private int level = 0;

    /**
     * Set only through setRosterBean, so it stays null unless that is called.
     */
    private ContactRosterBean rosterBean;

    //文本索引
    private String alpha;

    /**
     * This is the only constructor that lets the caller start the row expanded; the other two
     * always start it collapsed.
     */
    public ContactMultipleItem(int itemType, int spanSize, boolean isExpanded, String content) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.content = content;
        mExpandable = isExpanded;
    }

    public ContactMultipleItem(int itemType, int spanSize, String content) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.content = content;
        mExpandable = false;
    }

    /**
     * Leaves content null, so getContent returns null until setContent is called.
     */
    public ContactMultipleItem(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        mExpandable = false;
    }

    public String getContent() {
        return content;
    }

    /**
     * Reads the alpha field; the getter and setter use the name globalAlpha while the field is
     * named alpha.
     */
    public String getGlobalAlpha() {
        return this.alpha;
    }

    public String getItemId() {
        return itemId;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    public ContactRosterBean getRosterBean() {
        return rosterBean;
    }

    public int getSpanSize() {
        return spanSize;
    }

    /**
     * False by default, because no constructor sets it.
     */
    public boolean isClickable() {
        return clickable;
    }

    @Override
    public boolean isExpanded() {
        return mExpandable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.mExpandable = expanded;
    }

    public void setGlobalAlpha(String alpha) {
        this.alpha = alpha;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRosterBean(ContactRosterBean rosterBean) {
        this.rosterBean = rosterBean;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }
}
