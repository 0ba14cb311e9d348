/*
 * Builds the launch Intent for the MMK sub-app. enterSubAppWithMoudleName stores the jump model,
 * then fillIntent adds the sub-app id, name and remarks and picks the screen. A model with a
 * non-empty entity id goes to MMKDetailActivity with that id as topicId; a null model goes to
 * MMKListActivity.
 */
package com.miveren.qixin.subapps.MMK;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miveren.qixin.subapps.MMK.activity.MMKDetailActivity;
import com.miveren.qixin.subapps.MMK.activity.MMKListActivity;
import com.miveren.qixin.subapps.api.SubApplicationIntentAdapter;
import com.miveren.qixin.subapps.api.model.SubAppJumpModel;

public class MMKSubApplication extends SubApplicationIntentAdapter {
    private SubAppJumpModel mSubAppJumpModel = null;
    public MMKSubApplication() {
    }

    @Override
    public void enterSubAppWithMoudleName(SubAppJumpModel jumpModel,Context context){
        // Stored before delegating, so the field is already set if the superclass fills the intent
        // during this call.
        this.mSubAppJumpModel = jumpModel;
        super.enterSubAppWithMoudleName(jumpModel,context);
    }

    @Override
    protected void fillIntent(Intent intent, Context context) {
        intent.putExtra("subAppId", applicationInfo.getSubAppId());
        intent.putExtra("subAppName", applicationInfo.getSubAppName());
        if (applicationInfo.getRemarks() != null) {
            intent.putExtra("remarks", applicationInfo.getRemarks());
        }
        if(!TextUtils.isEmpty(applicationInfo.getSubAppName())){
            intent.putExtra("subAppName",applicationInfo.getSubAppName());
        }
        // When the model is non-null but its entity id is empty, this method sets no activity
        // class at all.
        if(mSubAppJumpModel != null){
            String filePlace = mSubAppJumpModel.getSubAppEntityId();
            if(filePlace != null && !TextUtils.isEmpty(filePlace)){
                intent.putExtra("topicId",filePlace);
                intent.setClass(context, MMKDetailActivity.class);
            }
            if(!TextUtils.isEmpty(mSubAppJumpModel.getMediatype())){
                intent.putExtra("mediumType",mSubAppJumpModel.getMediatype());
            }
        }else{
            intent.setClass(context, MMKListActivity.class);
        }
    }
}
