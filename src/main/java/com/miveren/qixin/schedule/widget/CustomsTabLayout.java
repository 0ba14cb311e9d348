/*
 * A TabLayout whose tabs are built from a list of BacklogModuleVo, each tab using a custom layout
 * that shows the module name. Both constructors install a listener that restyles a tab's custom
 * view when selection changes: white bold text on the pressed background when selected, and black
 * regular text on the normal background when not. bindViewPager links the tabs to a ViewPager in
 * both directions, so a page change selects the matching tab and a tab tap moves the pager.
 * setTitle replaces all tabs at once.
 */
package com.miveren.qixin.schedule.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.entity.BacklogModuleVo;

import java.util.ArrayList;
import java.util.List;

public class CustomsTabLayout extends TabLayout {
    /**
     * Holds whatever list was last passed to setTitle, and starts empty.
     */
    List<BacklogModuleVo> tabItems;
    private Context context;

    public CustomsTabLayout(Context context) {
        super(context);
        this.context = context;
        setupTabStyles();
    }

    public CustomsTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupTabStyles();
    }

    /**
     * Called from both constructors, so styling works whether the view is built in code or
     * inflated from XML.
     */
    private void setupTabStyles() {
        tabItems = new ArrayList<>();

        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Tabs without a custom view, such as ones not added through setTitle, are left
                // unstyled.
                if (tab == null || tab.getCustomView() == null) {
                    return;
                }
                TextView textView = tab.getCustomView().findViewById(AppResources.IdRes2.tab_text);
                RelativeLayout tabLayout = tab.getCustomView().findViewById(AppResources.IdRes2.tab_ll);

                textView.getPaint().setFakeBoldText(true);
                textView.setTextColor(Color.WHITE);
                tabLayout.setBackgroundResource(AppResources.DrawableRes2.tablayout_item_pressed);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (tab == null || tab.getCustomView() == null) {
                    return;
                }
                TextView textView = tab.getCustomView().findViewById(AppResources.IdRes2.tab_text);
                RelativeLayout tabLayout = tab.getCustomView().findViewById(AppResources.IdRes2.tab_ll);

                textView.setTextColor(Color.BLACK);
                textView.getPaint().setFakeBoldText(false);
                tabLayout.setBackgroundResource(AppResources.DrawableRes2.tablayout_item_normal);
            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }

    /**
     * Each call adds another pair of listeners, so call it once per pager. The two listeners feed
     * each other: page select leads to tab select, which leads to setCurrentItem with the same
     * index. The loop stops because selecting an already selected tab fires onTabReselected, which
     * is empty here.
     */
    public void bindViewPager(final ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // getTabAt returns null when there are more pages than tabs; for example, page 4
                // with 3 tabs selects no tab.
                if (getTabAt(i) != null) {
                    getTabAt(i).select();
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {

            }

            @Override
            public void onTabReselected(Tab tab) {

            }
        });
    }

    /**
     * Builds one tab per item in list order, so tab i matches item i and, once bound, page i. An
     * empty list leaves no tabs.
     */
    public void setTitle(List<BacklogModuleVo> tabItems) {
        this.tabItems = tabItems;

        /* 移除所有Tab */
        removeAllTabs();

        for (int i = 0; i < this.tabItems.size(); i++) {
            Tab tab = newTab();
            // The custom view is set before addTab. Adding the first tab to an empty layout
            // selects it, and the styling listener then already finds tab_text and tab_ll.
            tab.setCustomView(AppResources.LayoutRes2.tablayout_item);
            if (tab.getCustomView() != null) {
                ((TextView) tab.getCustomView().findViewById(AppResources.IdRes2.tab_text)).setText(this.tabItems.get(i).getModule_name());
            }
            addTab(tab);
        }
    }
}
