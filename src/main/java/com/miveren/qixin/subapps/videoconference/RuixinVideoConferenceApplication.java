/*
 * Opens the video conference screen through ARouter after recording a usage statistic for this
 * sub-application.
 */
package com.miveren.qixin.subapps.videoconference;

import android.content.Context;

import com.miveren.qixin.subapps.api.SubApplicationAdapter;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.ui.fragment.ApplicationFragment;
import com.miveren.qixin.utils.global.RoutePaths;

import com.alibaba.android.arouter.launcher.ARouter;

public class RuixinVideoConferenceApplication extends SubApplicationAdapter {

    @Override
    public void enterSubApplication(Context context) {
        // Does nothing while ApplicationFragment.isRefresh is set, so neither the statistic nor
        // the navigation happens then.
        if(ApplicationFragment.isRefresh){
            return;
        }
        SubApplicationManager.getInstance().statisticsApplicationClient(applicationInfo);
        ARouter.getInstance().build(RoutePaths.getVideoConferencePath()).navigation();
    }
}
