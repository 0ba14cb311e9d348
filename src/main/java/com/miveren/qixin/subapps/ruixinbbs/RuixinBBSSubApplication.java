/*
 * Fills the intent that opens the forum index screen. Group, category, title and containGroup come
 * from JSON in the sub-application's remarks, with fallbacks chosen by sub-application id and
 * name. Parsed values are kept in fields and then copied into intent extras, each one only when
 * non-empty. childBBS tells the screen whether the remarks mention containGroup or groupId.
 */
package com.miveren.qixin.subapps.ruixinbbs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.api.SubApplicationIntentAdapter;
import com.miveren.qixin.subapps.bbs.activity.BBSIndexActivity;
import com.miveren.rfutils.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 锐信论坛入口
 */
public class RuixinBBSSubApplication extends SubApplicationIntentAdapter {

    private String remarks;
    private String groupId;
    private String title;
    private String categoryId;
    private String containGroup;
    private boolean childBBS = false;


    @Override
    protected void fillIntent(Intent intent, Context context) {
        if (applicationInfo.getRemarks() != null) {
            remarks = applicationInfo.getRemarks();
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(remarks);
                groupId = jsonObject.optString("groupId");
                title = jsonObject.optString("title");
                categoryId = jsonObject.optString("categoryId");
                // These checks search the raw remarks text, not the parsed keys. If groupId
                // appears, containGroup is forced to "0": for example,
                // {"groupId":"7","containGroup":"1"} ends with containGroup "0" and childBBS true.
                if (remarks.contains("containGroup")) {
                    containGroup = jsonObject.optString("containGroup");
                    childBBS = true;
                }
                if (remarks.contains("groupId")) {
                    containGroup = "0";
                    childBBS = true;
                }

            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        intent.setClass(context, BBSIndexActivity.class);
        if (groupId != null && !TextUtils.isEmpty(groupId)) {
            intent.putExtra("group_id", groupId);
        } else {
            // Without a groupId, the two sub-app ids named here get fixed group ids and
            // containGroup "0", and any other id sends no group_id. getSubAppId is dereferenced
            // here, so it must not be null on this path.
            if (applicationInfo.getSubAppId().equals("system:MiverenForum")) {
                intent.putExtra("group_id", "59");
                containGroup = "0";
            } else if (applicationInfo.getSubAppId().equals("system:MakerForum")) {
                intent.putExtra("group_id", "56");
                containGroup = "0";
            }
        }
        if (categoryId != null && !TextUtils.isEmpty(categoryId)) {
            intent.putExtra("category_id", categoryId);
        }
        if (containGroup != null && !TextUtils.isEmpty(containGroup)) {
            intent.putExtra("containGroup", containGroup);
        }
        // The title falls back from the remarks to the sub-app name, and then to the generic forum
        // string resource.
        if (title != null && !TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        } else {
            if (applicationInfo.getSubAppName() != null && !TextUtils.isEmpty(applicationInfo.getSubAppName())) {
                intent.putExtra("title", applicationInfo.getSubAppName());
            } else {
                intent.putExtra("title", context.getResources().getString(AppResources.StringRes.luntan));
            }
        }
        if (applicationInfo.getSubAppId() != null && !TextUtils.isEmpty(applicationInfo.getSubAppId())) {
            intent.putExtra("subAppId",applicationInfo.getSubAppId());
        }
        intent.putExtra("childBBS", childBBS);
    }
}
