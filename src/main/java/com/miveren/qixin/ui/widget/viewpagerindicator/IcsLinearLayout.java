package com.miveren.qixin.ui.widget.viewpagerindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.LinearLayout;

/**
 * Horizontal tab strip that takes its dividers (divider, showDividers, dividerPadding) from the
 * style the theme attribute names.
 */
public class IcsLinearLayout extends LinearLayout {

    private static final int[] LL = new int[]{
            android.R.attr.divider,
            android.R.attr.showDividers,
            android.R.attr.dividerPadding,
    };

    public IcsLinearLayout(Context context, int themeAttr) {
        super(context);
        TypedArray a = context.obtainStyledAttributes(null, LL, themeAttr, 0);
        setDividerDrawable(a.getDrawable(0));
        setShowDividers(a.getInt(1, SHOW_DIVIDER_NONE));
        setDividerPadding(a.getDimensionPixelSize(2, 0));
        a.recycle();
    }
}
