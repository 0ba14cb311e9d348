/*
 * Plugs the IT community section into the sub-application launcher by pointing the launch intent
 * at ITCommunityMainActivity within the caller's context.
 */
package com.miveren.qixin.subapps.itcommunity;

import android.content.Context;
import android.content.Intent;

import com.miveren.qixin.subapps.api.SubApplicationIntentAdapter;
import com.miveren.qixin.subapps.itcommunity.activity.ITCommunityMainActivity;

public class ITCommunitySubApplication extends SubApplicationIntentAdapter {

    @Override
    protected void fillIntent(Intent it, Context context) {
        it.setClass(context,ITCommunityMainActivity.class);
    }

}
