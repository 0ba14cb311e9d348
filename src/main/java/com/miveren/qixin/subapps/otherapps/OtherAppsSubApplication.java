/*
 * Wraps the generic sub-application adapter for third-party apps, so that both opening an app and
 * asking for its intent first pass the stored applicationInfo and the context to
 * SubAppsUpgrade.jugeUpdate.
 */
package com.miveren.qixin.subapps.otherapps;

import android.content.Context;
import android.content.Intent;

import com.miveren.qixin.subapps.api.SubApplicationAdapter;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.api.utils.SubAppsUpgrade;
import com.miveren.qixin.ui.fragment.ApplicationFragment;

public class OtherAppsSubApplication extends SubApplicationAdapter {
    public OtherAppsSubApplication() {
    }

    @Override
    public void enterSubApplication(Context context) {
        // While ApplicationFragment.isRefresh is set, a tap does nothing: no statistics record and
        // no upgrade check.
        if (!ApplicationFragment.isRefresh) {
            SubApplicationManager.getInstance().statisticsApplicationClient(this.applicationInfo);
            SubAppsUpgrade.jugeUpdate(this.applicationInfo, context);
        }
    }

    @Override
    public Intent getIntent(Context context, String bundle, String quanxianString, int quanxian) {
        // The same check runs before the inherited intent is built.
        SubAppsUpgrade.jugeUpdate(this.applicationInfo, context);
        return super.getIntent(context, bundle, quanxianString, quanxian);
    }
}
