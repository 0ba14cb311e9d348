/*
 * Feeds a view pager with prebuilt fragments, one per Platform tab. The constructor copies the
 * TreeMap's values in ascending key order, so tab order follows the integer keys. getItem pairs
 * each tab with the fragment at the same index and passes it the platform and remarks.
 * setPrimaryItem records the page being shown so that getCurrentFragment can return it. The
 * fragments list must hold at least as many entries as there are tabs.
 */
package com.miveren.qixin.subapps.backlog.umapp.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.miveren.qixin.subapps.backlog.umapp.activity.common.BacklogFragment;
import com.miveren.qixin.subapps.backlog.umapp.vo.Platform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BacklogPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<Platform> tabInfoList;

    private BacklogFragment mCurrentFragment;

    private String remarks;

    /**
     * The body is empty, so pages leaving the retained range are never handed to the base class's
     * detach step.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    public BacklogPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public BacklogPagerAdapter(FragmentManager fm, TreeMap<Integer, Platform> tabInfo, List<Fragment> fragments, String remarks) {
        super(fm);
        this.remarks = remarks;
        this.fragments = fragments;
        tabInfoList = new ArrayList<>();
        // TreeMap iterates by ascending key, so for example keys 3, 1 and 2 become tabs in the
        // order 1, 2, 3.
        for (Map.Entry<Integer, Platform> platform : tabInfo.entrySet()) {
            tabInfoList.add(platform.getValue());
        }
    }

    @Override
    public int getCount() {
        return tabInfoList.size();
    }

    public BacklogFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call replaces the fragment's arguments with the tab's Platform under "tabInfo" and
        // with the shared remarks.
        Fragment fragment = fragments.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("tabInfo", tabInfoList.get(position));
        bundle.putString("remarks", remarks);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabInfoList.get(position).getPlatformName();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Every page must be a BacklogFragment, or this cast throws.
        mCurrentFragment = (BacklogFragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
