/*
 * Configures the questionnaire sub-app's launch: fillIntent points the given intent at
 * PaperActivity and attaches a display name as the "subAppName" extra.
 */
package com.miveren.qixin.subapps.paper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.api.SubApplicationIntentAdapter;

public class PaperSubApplication extends SubApplicationIntentAdapter {


    @Override
    protected void fillIntent(Intent intent, Context context) {
        intent.setClass(context, PaperActivity.class);
        intent.setClass(context, PaperActivity.class);
        // TextUtils.isEmpty is true for both null and empty names, and either case falls back to a
        // string resource.
        if(!TextUtils.isEmpty(applicationInfo.getSubAppName())){
            intent.putExtra("subAppName",applicationInfo.getSubAppName());
        }else{
            intent.putExtra("subAppName", context.getResources().getString(AppResources.StringRes.diaochawenjuan));
        }
    }


}
