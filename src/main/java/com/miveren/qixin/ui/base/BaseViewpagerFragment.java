/*
 * Turns ViewPager visibility hints into two hooks: onFragmentFirstVisible, called once per view
 * lifetime, and onFragmentVisibleChange, called on each change. Hints that arrive before the view
 * exists are ignored. onViewCreated then checks the current hint, and onDestroyView resets both
 * flags so a recreated view fires again.
 */
package com.miveren.qixin.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class BaseViewpagerFragment extends Fragment {

    private boolean isFirstVisible = true;
    protected boolean isFragmentVisible;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Covers a page already marked visible before its view was created. That hint was skipped
        // in setUserVisibleHint.
        if (getUserVisibleHint()) {
            if (isFirstVisible) {
                onFragmentFirstVisible();
                onFragmentVisibleChange(true);
                isFirstVisible = false;
                isFragmentVisible = true;
            }
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible) {
        super.setUserVisibleHint(isFragmentVisible);

        if (this.getView() == null) {
            return;
        }

        if (isFirstVisible && isFragmentVisible) {
            onFragmentFirstVisible();
            isFirstVisible = false;
        }

        // The parameter shadows the field. The XOR fires only when the new hint differs from the
        // stored state, so true then true gives one call.
        if (isFragmentVisible ^ this.isFragmentVisible) {
            onFragmentVisibleChange(isFragmentVisible);

            this.isFragmentVisible = isFragmentVisible;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFirstVisible = true;
        isFragmentVisible = false;
    }

    protected void onFragmentFirstVisible() {

    }

    protected void onFragmentVisibleChange(boolean isVisible) {

    }
}
