/*
 * Pages a ViewPager through a caller-supplied list of fragments, where page i is fragments.get(i).
 * The list is held by reference, so its current size is the page count.
 */
package com.miveren.qixin.subapps.TODO.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ScheduleViewPagerAdapter  extends FragmentPagerAdapter {

    List<Fragment> fragments;

    public ScheduleViewPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
