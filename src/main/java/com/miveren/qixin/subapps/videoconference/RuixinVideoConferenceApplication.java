package com.miveren.qixin.subapps.videoconference;

import android.content.Context;

import com.miveren.qixin.subapps.api.SubApplicationAdapter;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.ui.fragment.ApplicationFragment;
import com.miveren.qixin.utils.global.RoutePaths;

import d.a.a.a.e.a_2;

public class RuixinVideoConferenceApplication extends SubApplicationAdapter {

    @Override
    public void enterSubApplication(Context context) {
        if(ApplicationFragment.isRefresh){
            return;
        }
        SubApplicationManager.getInstance().statisticsApplicationClient(applicationInfo);
        a_2.i().c(RoutePaths.getVideoConferencePath()).J();
    }
}
