package com.miveren.qixin.ui.widget.viewpagerindicator;

/**
 * Special adapter for pagers that need an icons instead of titles.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Number of pages; icon indexes run from 0 to count minus one.
     */
    int getCount();
}
