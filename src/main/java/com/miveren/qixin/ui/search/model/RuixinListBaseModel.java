/*
 * Base row model for search lists: a payload item, a view type, an order number and the search
 * keyword. MODEL_COMPARATOR sorts rows by these values.
 */
package com.miveren.qixin.ui.search.model;

import com.miveren.qixin.ui.search.RuixinListItemViewType;

import java.util.Comparator;

public class RuixinListBaseModel<T> {

    /**
     * Sorts by view type integer, highest first, then by orderNum, highest first. For example,
     * types 3 and 1 put the type-3 row first; with equal types, orderNum 5 comes before 2. Every
     * compared model must have a non-null view type.
     */
    public static final Comparator<RuixinListBaseModel> MODEL_COMPARATOR = new Comparator<RuixinListBaseModel>() {
        @Override
        public int compare(RuixinListBaseModel r1, RuixinListBaseModel r2) {
            if (r1.getViewType().toInt() > r2.getViewType().toInt())
                return -1;
            else if (r1.getViewType().toInt() < r2.getViewType().toInt())
                return 1;
            else {
                if (r1.getOrderNum() > r2.getOrderNum())
                    return -1;
                else if (r1.getOrderNum() < r2.getOrderNum())
                    return 1;
                else
                    return 0;
            }
        }
    };
    protected T item;
    protected RuixinListItemViewType viewType;
    /**
     * Used only as the comparator's tie-breaker. It stays 0 unless set.
     */
    protected int orderNum;
    protected String keyword;

    public RuixinListBaseModel(String keyword) {
        this.keyword = keyword;
    }

    public T getItem() {
        return item;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public RuixinListItemViewType getViewType() {
        return viewType;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setViewType(RuixinListItemViewType viewType) {
        this.viewType = viewType;
    }
}
