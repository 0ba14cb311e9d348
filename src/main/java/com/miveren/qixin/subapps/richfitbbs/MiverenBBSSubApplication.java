/*
 * Opens the forum index screen for one fixed forum category, passing the category id and a title
 * read from the app's string resources.
 */
package com.miveren.qixin.subapps.richfitbbs;

import android.content.Context;
import android.content.Intent;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.api.SubApplicationIntentAdapter;
import com.miveren.qixin.subapps.bbs.activity.BBSIndexActivity;

/**
 * 锐信论坛入口
 */
public class MiverenBBSSubApplication extends SubApplicationIntentAdapter {


    @Override
    protected void fillIntent(Intent intent, Context context) {
        intent.setClass(context, BBSIndexActivity.class);
        // The category id is a fixed value, while the title is looked up in resources so it
        // follows the device language.
        intent.putExtra("category_id","C699");
        intent.putExtra("title", context.getResources().getString(AppResources.StringRes.ruixinluntan));
    }
}
