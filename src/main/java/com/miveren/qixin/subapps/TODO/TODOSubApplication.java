package com.miveren.qixin.subapps.TODO;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.subapps.TODO.ui.MissionActivity;
import com.miveren.qixin.subapps.TODO.ui.MissionCreateActivity;
import com.miveren.qixin.subapps.TODO.ui.MissionDetailActivity;
import com.miveren.qixin.subapps.TODO.ui.TODOMainActivityV2;
import com.miveren.qixin.subapps.api.SubApplicationIntentAdapter;
import com.miveren.qixin.subapps.api.model.SubAppJumpModel;
import com.miveren.qixin.utils.global.GlobalConfig;

/**
 * Desc:TODO子应用的入口类
 */
public class TODOSubApplication extends SubApplicationIntentAdapter {
    /**
     * Jump model for the entry in progress; while it is null, fillIntent opens the mission list
     * screen.
     */
    private SubAppJumpModel mSubAppJumpModel;


    @Override
    public void enterSubAppWithMoudleName(SubAppJumpModel subAppJumpModel, Context context) {
        // Stored before delegating, so it is already set whenever enterSubApplication or
        // fillIntent reads it afterwards.
        this.mSubAppJumpModel = subAppJumpModel;
        super.enterSubAppWithMoudleName(subAppJumpModel, context);
    }

    @Override
    public void enterSubApplication(Context context) {
        if (mSubAppJumpModel != null) {
            String remark = mSubAppJumpModel.getRemark();
            if (null != remark) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = JSON.parseObject(remark);
                } catch (RuntimeException e) {
                    // Malformed remark text counts as having no operation, so entry goes ahead
                    // normally.
                    jsonObject = null;
                }
                String operation = jsonObject == null ? null : jsonObject.getString("operation");
                // A "delete" operation opens nothing: the model is dropped and the superclass
                // entry is skipped entirely.
                if ("delete".equals(operation)) {
                    mSubAppJumpModel = null;
                    return;
                }
            }
        }
        super.enterSubApplication(context);
    }

    @Override
    protected void fillIntent(Intent intent, Context context) {
        if (mSubAppJumpModel != null) {
            String subAppEntityId = mSubAppJumpModel.getSubAppEntityId();
            String remark = mSubAppJumpModel.getRemark();
            // A non-empty entity id takes priority over the remark and opens the detail screen for
            // that mission.
            if (subAppEntityId != null && !TextUtils.isEmpty(subAppEntityId)) {
                intent.putExtra("task_mission_id", subAppEntityId);
                intent.setClass(context, MissionDetailActivity.class);
            } else {
                JSONObject jsonObject = null;
                try {
                    jsonObject = JSON.parseObject(remark);
                } catch (RuntimeException e) {
                    jsonObject = null;
                }
                if (jsonObject != null && jsonObject.containsKey("operation")) {
                    String operation = jsonObject.getString("operation");
                    // For "create_new", missing keys come through as null extras; e.g. remark
                    // {"operation":"create_new","task_type":"a"} opens the create screen with
                    // task_type "a" and a null view_source and title.
                    if ("create_new".equals(operation)) {
                        String task_type = jsonObject.getString("task_type");
                        String view_source = jsonObject.getString("view_source");
                        String shareTitle = jsonObject.getString("shareTitle");
                        intent.putExtra("task_type", task_type);
                        intent.putExtra("view_source", view_source);
                        intent.putExtra("title", shareTitle);
                        intent.setClass(context, MissionCreateActivity.class);
                    } else {
                        if (GlobalConfig.currentBuildType != 111) {
                            intent.setClass(context, MissionActivity.class);
                        } else {
                            intent.setClass(context, TODOMainActivityV2.class);
                        }
                    }
                } else {
                    if (GlobalConfig.currentBuildType != 111) {
                        intent.setClass(context, MissionActivity.class);
                    } else {
                        intent.setClass(context, TODOMainActivityV2.class);
                    }
                }
            }
        } else {
            if (GlobalConfig.currentBuildType != 111) {
                intent.setClass(context, MissionActivity.class);
            } else {
                intent.setClass(context, TODOMainActivityV2.class);
            }
        }
        // Cleared on every path, so a later entry without a fresh model cannot reuse this target.
        mSubAppJumpModel = null;
    }
}
