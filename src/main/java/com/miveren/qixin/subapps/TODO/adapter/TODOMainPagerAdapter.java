/*
 * Supplies titled pages to a ViewPager: page i is fragments.get(i) and its tab title is
 * titles.get(i). FragmentStatePagerAdapter may destroy off-screen fragments and keep their saved
 * state.
 */
package com.miveren.qixin.subapps.TODO.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TODOMainPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    /**
     * This constructor leaves fragments and titles null, so getCount and getItem work only after
     * the three-argument constructor.
     */
    public TODOMainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as fragments, or a title lookup throws.
        return titles.get(position);
    }


    public TODOMainPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles){
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }
}
