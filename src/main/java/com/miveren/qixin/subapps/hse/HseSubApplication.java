/*
 * Opens the HSE sub-application by keeping the jump model given on entry and reading it when the
 * intent is filled. Every intent carries the sub-app id and name. A non-empty entity id sends the
 * user to the detail screen with that id as the topic. An empty or null entity id, or no model at
 * all, opens the list screen. The model's media type is added only when it is non-empty.
 */
package com.miveren.qixin.subapps.hse;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miveren.qixin.subapps.api.SubApplicationIntentAdapter;
import com.miveren.qixin.subapps.api.model.SubAppJumpModel;
import com.miveren.qixin.subapps.hse.activity.HseDetailActivityV2;
import com.miveren.qixin.subapps.hse.activity.HseListActivity;

public class HseSubApplication extends SubApplicationIntentAdapter {
    private SubAppJumpModel mSubAppJumpModel;

    @Override
    public void enterSubAppWithMoudleName(SubAppJumpModel subApplicationInfo, Context context) {
        // Stored before delegating, so any fillIntent call made during super already sees this
        // model.
        this.mSubAppJumpModel = subApplicationInfo;
        super.enterSubAppWithMoudleName(subApplicationInfo, context);
    }

    @Override
    protected void fillIntent(Intent intent, Context context) {
        intent.putExtra("subAppId", applicationInfo.getSubAppId());
        intent.putExtra("subAppName", applicationInfo.getSubAppName());

        //跳转参数判断
        if (mSubAppJumpModel != null) {
            String subAppEntityId = mSubAppJumpModel.getSubAppEntityId();
            // Example: an entity id of "" fails the isEmpty test and falls through to the list
            // screen.
            if (subAppEntityId != null && !TextUtils.isEmpty(subAppEntityId)) {
                intent.putExtra("topicId", subAppEntityId);
                intent.setClass(context, HseDetailActivityV2.class);
            } else {
                intent.setClass(context, HseListActivity.class);
            }
            if (!TextUtils.isEmpty(mSubAppJumpModel.getMediatype())) {
                intent.putExtra("mediumType", mSubAppJumpModel.getMediatype());

            }
        } else {
            // Without a jump model there is no topic to show, so the list screen is the only
            // choice.
            intent.setClass(context, HseListActivity.class);

        }
    }
}
