/*
 * Builds one tab per adapter page inside a horizontal strip and keeps the selected tab in step
 * with the ViewPager. setViewPager() makes this view the pager's page listener, builds the tabs
 * and selects one, and page events then pass through setCurrentItem() before being forwarded to
 * mListener. Tapping a tab moves the pager, which reports back through onPageSelected. Every
 * selection posts a runnable that scrolls the strip to centre the tab. onMeasure caps tab width,
 * and each TabView2 reads that cap while it measures itself.
 */
package com.miveren.qixin.ui.widget.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miveren.qixin.AppResources;

/**
 * Row of page titles above a ViewPager; the titles come from the adapter's getPageTitle. It keeps
 * one tab selected and scrolled to the centre, and forwards page events to mListener.
 */
public class TabPageIndicator2 extends HorizontalScrollView implements PageIndicator {

    /**
     * Used for pages whose getPageTitle returns null, because addTab calls toString() on the
     * title.
     */
    private static final CharSequence EMPTY_TITLE = "";

    /**
     * Called when the tab of the page already showing is tapped again.
     */
    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    /**
     * The pending centring scroll, at most one at a time: animateToTab replaces it, attach
     * re-posts it, detach removes it, and it sets itself to null once it runs.
     */
    private Runnable mTabSelector;

    /**
     * The old page is read before the pager moves, so a tap on the current tab can be told apart
     * from one that changes pages.
     */
    private View.OnClickListener mTabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            TabView2 tabView = (TabView2) view;
            final int oldSelected = mViewPager.getCurrentItem();
            final int newSelected = tabView.getIndex();
            mViewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected && mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

    /**
     * Children are TabView2s in adapter order, so a child's index equals its page index.
     */
    private final IcsLinearLayout mTabLayout;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    /**
     * -1 means no cap; any positive value is set in onMeasure and read by TabView2.onMeasure.
     */
    private int mMaxTabWidth;
    private int mSelectedTabIndex;

    private OnTabReselectedListener mTabReselectedListener;

    public TabPageIndicator2(Context context) {
        this(context, null);
    }

    public TabPageIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        mTabLayout = new IcsLinearLayout(context, AppResources.Attr.vpiTabPageIndicatorStyle);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Width 0 with weight 1 lets the tabs share the strip's width equally when the viewport is
     * filled.
     */
    private void addTab(int index, CharSequence text, int iconResId) {
        final TabView2 tabView = new TabView2(getContext(), text.toString());
        tabView.mIndex = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(mTabClickListener);

        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTabSelector != null) {
            // Re-post the selector we saved
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    /**
     * Posted rather than run at once so the tab has been laid out; scrollPos puts the tab's centre
     * at the strip's centre. Example: left 600, tab width 200, strip width 1000 gives 600 - 400 =
     * 200.
     */
    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    /**
     * An exact width makes the tab row fill the viewport. The cap is 40% of the width for three or
     * more tabs and half for two, so 1080 px gives 432 or 540. One tab, or an UNSPECIFIED width,
     * means no cap.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = mTabLayout.getChildCount();
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
            } else {
                mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            mMaxTabWidth = -1;
        }

        // Read before super.onMeasure so a change of size can be detected afterwards.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrolled) position.
            setCurrentItem(mSelectedTabIndex);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (mListener != null) {
            mListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    /**
     * Tabs are updated before mListener hears of the page, so the listener sees the indicator
     * already in step.
     */
    @Override
    public void onPageSelected(int arg0) {
        setCurrentItem(arg0);
        if (mListener != null) {
            mListener.onPageSelected(arg0);
        }
    }

    /**
     * Does nothing until setViewPager has run. Moving the pager can call back onPageSelected,
     * which calls this again with the same item.
     */
    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            return;
        }
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);

        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                animateToTab(item);
            }
        }
    }

    /**
     * Needed because the pager's own listener slot holds this indicator; mListener gets events
     * only through the forwarding methods above.
     */
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Requires setViewPager first, since it reads the pager's adapter. The old selection is
     * clamped to the new count: index 5 with 3 pages becomes 2, and with 0 pages becomes 0.
     */
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        IconPagerAdapter iconAdapter = null;
        if (adapter instanceof IconPagerAdapter) {
            iconAdapter = (IconPagerAdapter) adapter;
        }
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            if (title == null) {
                title = EMPTY_TITLE;
            }
            int iconResId = 0;
            if (iconAdapter != null) {
                iconResId = iconAdapter.getIconResId(i);
            }
            addTab(i, title, iconResId);
        }
        // Clamps the index to the last tab when it reaches or exceeds count, so a tab stays
        // selected.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = Math.max(count - 1, 0);
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Passing the same pager again keeps the current tabs and listener.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Releases the previous pager so it stops sending page events here.
            mViewPager.setOnPageChangeListener(null);
        }
        PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            // Thrown before any field changes, so the indicator stays tied to its old pager.
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Applied after the tabs are built, so it overrides the selection notifyDataSetChanged
        // made.
        setCurrentItem(initialPosition);
    }

    /**
     * A non-static inner class, so it can read the indicator's mMaxTabWidth while measuring.
     */
    public class TabView2 extends RelativeLayout {
        private int mIndex;
        private LayoutInflater inflater;
        private TextView text;

        public TabView2(Context context, String title) {
            super(context, null, AppResources.Attr.vpiTabPageIndicatorStyleLayout);
            inflater = LayoutInflater.from(context);
            inflater.inflate(AppResources.LayoutRes2.indicator_title, this);
            text = findViewById(AppResources.IdRes2.title);
            text.setText(title);
        }

        public int getIndex() {
            return mIndex;
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Re-measure if we went beyond our maximum size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Measured again at exactly the cap when the first pass came out wider: 500 px against
            // a 432 px cap becomes 432.
            if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }
}
