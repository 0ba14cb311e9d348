/*
 * Serves pager pages from a list the caller supplies, where a position maps straight to a list
 * index for the page, the count and the title. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only
 * the visible page, while the other pages go no further than STARTED.
 */
package com.miveren.qixin.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.miveren.qixin.ui.fragment.PagerFragment;

import java.util.List;

/**
 * Pages of a tabbed screen; each page's title is its fragment's getTitle().
 */
public class ContactsFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Stored by reference, so later changes to the caller's list change the pages; getCount reads
     * its size each time.
     */
    private final List<PagerFragment> fragments;

    public ContactsFragmentPagerAdapter(FragmentManager fm, List<PagerFragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
