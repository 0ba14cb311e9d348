// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an item with child items that can be shown
// below it (expanded) or hidden (collapsed).
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Depth of the item in the tree, 0 for the top. */
    int getLevel();
}
