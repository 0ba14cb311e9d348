/*
 * Entry point for a sub-application. Entering it records a usage statistic through
 * SubApplicationManager, runs the SubAppsUpgrade update check and sets BaseMainActivity.MISACTIVE.
 * getIntent builds the intent through the base class and then runs the same update check.
 */
package com.miveren.qixin.subapps.richstep;

import android.content.Context;
import android.content.Intent;

import com.miveren.qixin.subapps.api.SubApplicationAdapter;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.api.utils.SubAppsUpgrade;
import com.miveren.qixin.ui.base.BaseMainActivity;
import com.miveren.qixin.ui.fragment.ApplicationFragment;

/**
 * 锐智通办入口
 */
public class RichstepSubApplication extends SubApplicationAdapter {
    @Override
    public void enterSubApplication(Context context) {
        // Entering does nothing at all, no statistic and no update check, while
        // ApplicationFragment.isRefresh is set.
        if(ApplicationFragment.isRefresh){
            return;
        }
        SubApplicationManager.getInstance().statisticsApplicationClient(applicationInfo);
        SubAppsUpgrade.jugeUpdate(applicationInfo,context);
        BaseMainActivity.MISACTIVE=true;
    }

    @Override
    public Intent getIntent(Context context, String packageName, String className, int reqCode) {
        Intent intent = super.getIntent(context, packageName, className, reqCode);
        SubAppsUpgrade.jugeUpdate(applicationInfo,context);
        return intent;
    }
}
