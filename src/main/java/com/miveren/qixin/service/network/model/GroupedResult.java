/*
 * Pairs a list of counted name/value items with a list of labelled entries. The two lists are
 * independent, and either may be null.
 */
package com.miveren.qixin.service.network.model;

import java.util.List;

public class GroupedResult {
    private List<ItemWithCount> items;
    private List<LabelInfo> entries;

    public List<LabelInfo> getEntries() {
        return entries;
    }

    public List<ItemWithCount> getItems() {
        return items;
    }

    public void setEntries(List<LabelInfo> entries) {
        this.entries = entries;
    }

    public void setItems(List<ItemWithCount> items) {
        this.items = items;
    }
}
