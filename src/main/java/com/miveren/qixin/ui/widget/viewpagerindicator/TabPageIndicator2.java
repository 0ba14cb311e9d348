package com.miveren.qixin.ui.widget.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

import com.miveren.qixin.subapps.bbs.widget.BbsTabPageIndicator;

/**
 * Row of page titles above a ViewPager; the titles come from the adapter's getPageTitle.
 */
public class TabPageIndicator2 extends BbsTabPageIndicator {

    public TabPageIndicator2(Context context) {
        super(context);
    }

    public TabPageIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
