/*
 * Puts the work tab's company-switch arrow back to its down-pointing image when the company popup
 * closes, undoing the up image set when it opened.
 */
package com.miveren.ruixin.contacts;

import android.widget.PopupWindow;

import com.miveren.qixin.cnpcoa.R;

class CompanyPopupDismissListener implements PopupWindow.OnDismissListener {
    final WorkTabFragment fragment;

    CompanyPopupDismissListener(WorkTabFragment f) {
        this.fragment = f;
    }

    @Override
    public void onDismiss() {
        fragment.arrowImage.setImageResource(R.drawable.main_mutliple_company_change_arrow_down);
    }
}
