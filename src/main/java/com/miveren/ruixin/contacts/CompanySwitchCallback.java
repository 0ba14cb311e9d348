/*
 * Handles the company picked in the work tab's switch popup. It sets the fragment's company id and
 * header name at once, asks MultiCompanyManager to make that company the major one, and then
 * reloads the banner and sub-app data for the new id without waiting for that request to finish.
 * When the manager reports success, the company list is read again, a "MULTICOMPANY" preference
 * flag is written and the host MainActivity reloads user info. When it fails, a toast is shown.
 */
package com.miveren.ruixin.contacts;

import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.storage.db.entity.UserMultiCompany;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.PreferenceHelper;
import com.miveren.rfutils.utils.callback.ResultCallback;
import com.miveren.ruixin.activity.MainActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

class CompanySwitchCallback implements ResultCallback<UserMultiCompany> {
    final WorkTabFragment fragment;

    CompanySwitchCallback(WorkTabFragment f) {
        this.fragment = f;
    }

    @Override
    public void onResult(UserMultiCompany company) {
        fragment.companyId = company.getCompanyId();
        fragment.companyNameText.setText(company.getCompanyName());
        fragment.companyManager.setMajorCompany(company, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                fragment.companies = fragment.companyManager.getCompanies();
                PreferenceHelper.getInstance("MULTICOMPANY").put("updateMajorCompony","1");
                ((MainActivity) fragment.getActivity()).loadUserInfo(false);
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Posted through a main-thread worker so the toast is shown from the main thread,
                // whichever thread reports the error.
                AndroidSchedulers.mainThread().createWorker().schedule(() -> RFToast.show(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.czsbqjcwlzk)));
            }
        });
        fragment.loadBanner();
        fragment.loadData();
    }


    /**
     * A failure reported by the popup itself is ignored, and the fragment keeps its current
     * company.
     */
    @Override
    public void onError(int errorCode, String msg) {

    }
}
