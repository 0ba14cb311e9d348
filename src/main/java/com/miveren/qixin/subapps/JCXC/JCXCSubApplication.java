/*
 * Chooses which screen this sub-app opens and what extras it carries. A jump model with a
 * non-empty entity id leads to the detail screen; any other case leads to the list screen.
 * enterSubAppWithMoudleName keeps the model in a field, and fillIntent reads it from there, so the
 * model stays in use until the next entry replaces it.
 */
package com.miveren.qixin.subapps.JCXC;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miveren.qixin.subapps.JCXC.activity.JCXCDetailActivity;
import com.miveren.qixin.subapps.JCXC.activity.JCXCListActivity;
import com.miveren.qixin.subapps.api.SubApplicationIntentAdapter;
import com.miveren.qixin.subapps.api.model.SubAppJumpModel;

public class JCXCSubApplication extends SubApplicationIntentAdapter {
    private SubAppJumpModel mSubAppJumpModel;

    @Override
    public void enterSubAppWithMoudleName(SubAppJumpModel subAppJumpModel, Context from) {
        // Saved before delegating because fillIntent has no parameter for the jump model and can
        // only read it from this field.
        this.mSubAppJumpModel = subAppJumpModel;
        super.enterSubAppWithMoudleName(subAppJumpModel, from);
    }

    @Override
    protected void fillIntent(Intent intent, Context from) {
        // List screen is the default target; the jump-model branch below may switch it to the
        // detail screen.
        intent.setClass(from, JCXCListActivity.class);
        intent.putExtra("subAppId", applicationInfo.getSubAppId());
        intent.putExtra("subAppName", applicationInfo.getSubAppName());
        // Remarks are added only when present, so the receiver sees no "remarks" extra rather than
        // a null one.
        if (applicationInfo.getRemarks() != null) {
            intent.putExtra("remarks", applicationInfo.getRemarks());
        }
        if (!TextUtils.isEmpty(applicationInfo.getSubAppName())) {
            intent.putExtra("subAppName", applicationInfo.getSubAppName());
        }
        //有实体ID时跳转到详情页，否则跳转到列表页
        if (null != mSubAppJumpModel) {
            String entityId = mSubAppJumpModel.getSubAppEntityId();
            // A null or empty id both fall back to the list; for example, id "42" instead takes
            // the else branch.
            if (entityId == null || TextUtils.isEmpty(entityId)) {
                intent.setClass(from, JCXCListActivity.class);
            } else {
                // The entity id travels as "topicId", e.g. "42", to the detail activity.
                intent.putExtra("topicId", entityId);
                intent.setClass(from, JCXCDetailActivity.class);
            }
            if (!TextUtils.isEmpty(mSubAppJumpModel.getMediatype())) {
                intent.putExtra("mediumType", mSubAppJumpModel.getMediatype());
            }
        } else {
            intent.setClass(from, JCXCListActivity.class);
        }

    }

}
