/*
 * Launches another installed app on behalf of a sub-app record: loginSubApp looks up the record
 * stored for the current account and sub-app id, asks the package manager for that package's
 * launcher intent, and starts it with the sub-app id and the user's email as extras.
 */
package com.miveren.qixin.subapps.api.utils;

import android.content.Context;
import android.content.Intent;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.schedule.SubApplicationDbManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.rfutils.utils.LogUtils;

/**
 * Opens an installed native sub-app (interface type 2) by its package.
 */
public class PackageUtils {

    /**
     * Starts the launcher screen of the sub-app's package with the logged-in user's name.
     */
    public static void loginSubApp(Context context, String subAppId) {
        SubApplication application = SubApplicationDbManager.getInstance(context)
                .getByAccountAndSubAppId(RuixinManagerLocator.getInstance().getAccountInterface().userId(), subAppId);
        // No record for this account and id means nothing is started.
        if (application == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(application.getSubAppPackageName());
        // Null when the package is not installed or has no launcher activity.
        if (intent == null) {
            LogUtils.e("PackageUtils", "no launcher for " + application.getSubAppPackageName());
            return;
        }
        intent.putExtra("subAppId", subAppId);
        intent.putExtra("username", RuixinApp.getInstance().getEmail());
        // NEW_TASK lets a context that is not an activity start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }
}
