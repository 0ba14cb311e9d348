/*
 * Serves calendar pages to a ViewPager and relays date events from whichever page is current. Each
 * of the 1000 positions gets a fresh CalendarFragment built from its index. setPrimaryItem records
 * the visible fragment and attaches a listener that forwards its callbacks to the
 * FragmentDateChooseListener set on this adapter. setClickOtherMonth and setSelect act on that
 * recorded fragment, so they need setPrimaryItem to have run first; currentFragment is null until
 * then.
 */
package com.miveren.qixin.subapps.TODO.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.miveren.qixin.subapps.TODO.ui.CalendarFragment;

public class CalendarPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "CalendarPagerAdapter";
    public CalendarFragment currentFragment;

    FragmentDateChooseListener mListener;

    public CalendarPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int arg0) {
        return CalendarFragment.newInstance(arg0);
    }

    public void setClickOtherMonth(boolean clickOtherMonth) {
        currentFragment.setClickOtherMonth(clickOtherMonth);
    }

    public void setFragmentDateChooseListener(FragmentDateChooseListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return 1000;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The listener is attached again on every primary change and checks mListener at call
        // time, so the outer listener may be set before or after this.
        currentFragment = (CalendarFragment) object;
        currentFragment.setOnDateChooseListener(new CalendarFragment.OnDateChooseListener() {
            @Override
            public void onChangeMonth(int arg0, String arg1) {
                if (mListener != null) {
                    mListener.onChangeMonth(arg0, arg1);
                }
            }

            @Override
            public void onDateChoose(int arg0, String arg1, int arg2) {
                if (mListener != null) {
                    mListener.onFragmentDateChoose(arg0, arg1, arg2);
                }
            }
        });
        super.setPrimaryItem(container, position, object);
    }

    public void setSelect(String dateParams) {
        currentFragment.setSelectDate(dateParams);
    }

    public interface FragmentDateChooseListener {
        void onChangeMonth(int year, String month);

        void onFragmentDateChoose(int year, String month, int day);
    }
}
