/*
 * Expandable row model for the multi-section search list. A SECTION parent holds its rows as a
 * List item, while children hold single entities and point back to the parent. The count fields
 * record how the parent's flattened row list splits into headers, shown children and footers.
 */
package com.miveren.qixin.ui.search.model;

import com.chad.library.adapter.base.entity.IExpandable;

import java.util.List;

public class RuixinListMutiModel<T> extends RuixinListBaseModel<T> implements IExpandable {

    protected boolean isExpanded;
    protected int listType;
    protected int level;
    /**
     * -1 marks that no section title resource has been set.
     */
    protected int sectionNameResId = -1;
    /**
     * This count and the three below are filled in by convertEntitysToModel. subTotalCount equals
     * headerCount plus subEntityCount plus footerCount, which is the size of the parent's item
     * list.
     */
    protected int subEntityCount = 0;
    protected int headerCount = 0;
    protected int footerCount = 0;
    protected int subTotalCount = 0;
    protected RuixinListMutiModel parentItem;

    public RuixinListMutiModel(String keyword) {
        super(keyword);
        this.level = 0;
    }

    public int getFooterCount() {
        return footerCount;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    public int getListType() {
        return listType;
    }

    public RuixinListMutiModel getParentItem() {
        return parentItem;
    }

    public int getSectionNameResId() {
        return sectionNameResId;
    }

    public int getSubEntityCount() {
        return subEntityCount;
    }

    @Override
    public List getSubItems() {
        // Only a model whose item is a List reports sub-items. Leaf rows that hold a single entity
        // return null.
        if (this.item instanceof List) {
            return (List) this.item;
        } else {
            return null;
        }
    }

    public int getSubTotalCount() {
        return subTotalCount;
    }

    @Override
    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Makes a collapsed child one level deeper. It copies keyword, listType and viewType, so a
     * level-0 SECTION parent yields a level-1 SECTION child until its view type is changed.
     * parentItem is not set here; the caller must link it.
     */
    public <E> RuixinListMutiModel<E> newSubModel() {
        RuixinListMutiModel model = new RuixinListMutiModel(this.keyword);
        model.listType = this.listType;
        model.viewType = this.viewType;
        model.level = this.level + 1;
        model.isExpanded = false;
        return model;
    }

    @Override
    public void setExpanded(boolean expand) {
        this.isExpanded = expand;
    }

    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setParentItem(RuixinListMutiModel parentItem) {
        this.parentItem = parentItem;
    }

    public void setSectionNameResId(int sectionNameResId) {
        this.sectionNameResId = sectionNameResId;
    }

    public void setSubEntityCount(int subEntityCount) {
        this.subEntityCount = subEntityCount;
    }

    public void setSubTotalCount(int subTotalCount) {
        this.subTotalCount = subTotalCount;
    }
}
