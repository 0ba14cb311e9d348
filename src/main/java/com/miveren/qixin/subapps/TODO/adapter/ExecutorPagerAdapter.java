/*
 * Supplies a tabbed pager of executor fragments from three parallel lists indexed by page: titles,
 * fragments and member lists. Each time getItem is asked for a page, it gives the prebuilt
 * fragment at that index its members under "mission_member".
 */
package com.miveren.qixin.subapps.TODO.adapter;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.miveren.qixin.subapps.TODO.db.MissionMember;

import java.util.ArrayList;
import java.util.List;

public class ExecutorPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> titles;
    private List<Fragment> fragments;
    private List<ArrayList<MissionMember>> data;
    /**
     * Sets no lists; the pager can query this adapter only when it was built with the three-list
     * constructor.
     */
    public ExecutorPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override
    public int getCount() {
        // The page count follows the fragments list, so titles and data need at least as many
        // entries.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("mission_member", data.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public ExecutorPagerAdapter(FragmentManager fm, List<String> titles
            ,List<Fragment> fragments
            ,List<ArrayList<MissionMember>> data){
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
        this.data = data;
    }
}
