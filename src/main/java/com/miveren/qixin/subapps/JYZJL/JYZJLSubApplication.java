/*
 * Builds the launch intent for the JYZJL sub-app. It opens the topic list, or a single topic's
 * detail screen when the stored jump model carries an entity id.
 */
package com.miveren.qixin.subapps.JYZJL;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miveren.qixin.subapps.JYZJL.activity.JYZJLDetailActivity;
import com.miveren.qixin.subapps.JYZJL.activity.JYZJLListActivity;
import com.miveren.qixin.subapps.api.SubApplicationIntentAdapter;
import com.miveren.qixin.subapps.api.model.SubAppJumpModel;

public class JYZJLSubApplication extends SubApplicationIntentAdapter {

    /**
     * Null until enterSubAppWithMoudleName stores a model; while it is null, fillIntent targets
     * the list activity.
     */
    private SubAppJumpModel mSubAppJumpModel;

    @Override
    public void enterSubAppWithMoudleName(SubAppJumpModel subAppJumpModel, Context context) {
        // Stored before the super call, so the model is already in place for any fillIntent run
        // during that call.
        this.mSubAppJumpModel = subAppJumpModel;
        super.enterSubAppWithMoudleName(subAppJumpModel,context);
    }

    @Override
    protected void fillIntent(Intent intent, Context context) {
        // The list activity is the default target; the branches below may replace it.
        intent.setClass(context, JYZJLListActivity.class);
        intent.putExtra("subAppId", applicationInfo.getSubAppId());
        intent.putExtra("subAppName", applicationInfo.getSubAppName());
        if(applicationInfo.getRemarks()!=null){
            intent.putExtra("remarks",applicationInfo.getRemarks());
        }
        if(!TextUtils.isEmpty(applicationInfo.getSubAppName())){
            intent.putExtra("subAppName",applicationInfo.getSubAppName());
        }
        if(mSubAppJumpModel!=null){
            String entityid = mSubAppJumpModel.getSubAppEntityId();
            // A non-empty entity id is passed as topicId and switches the target to the detail
            // screen; a null or empty id keeps the list.
            if(entityid != null && !TextUtils.isEmpty(entityid)) {
                intent.putExtra("topicId",entityid);
                intent.setClass(context, JYZJLDetailActivity.class);
            }
            else {
                intent.setClass(context, JYZJLListActivity.class);
            }
            // mediumType is only added when the jump model has a non-empty media type.
            if(!TextUtils.isEmpty(mSubAppJumpModel.getMediatype()))
                intent.putExtra("mediumType",mSubAppJumpModel.getMediatype());
        }
        else {
            intent.setClass(context, JYZJLListActivity.class);
        }
    }

}
