/*
 * Hooks a separate calling app into the sub-application framework and hands call requests to it.
 * enterSubApplication and getIntent both run the upgrade check on the stored applicationInfo.
 * rxCalling either starts the calling app's service with a JSON copy of the call model, or
 * downloads the app when its package is not installed. The answer-mode screen builds the model and
 * reaches rxCalling through a fresh instance of this class.
 */
package com.miveren.qixin.subapps.voip;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.subapps.api.SubApplicationAdapter;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.api.utils.SubAppsUpgrade;
import com.miveren.qixin.subapps.voip.model.RXCallingModel;
import com.miveren.qixin.subapps.voip.ui.VOIPSelectConversationActivity;
import com.miveren.qixin.ui.fragment.ApplicationFragment;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.AppUtils;

/**
 * 描述：对接UC的服务
 */

public class UCSubApplication extends SubApplicationAdapter {

    @Override
    public void enterSubApplication(Context context) {
        // While the application list is refreshing, entry does nothing: no statistics are recorded
        // and no upgrade check runs.
        if (ApplicationFragment.isRefresh) {
            return;
        }
        SubApplicationManager.getInstance().statisticsApplicationClient(this.applicationInfo);
        SubAppsUpgrade.jugeUpdate(applicationInfo, context);
    }

    @Override
    public Intent getIntent(Context context, String extra, String value, int num) {
        // Keeps the intent from the parent adapter and only adds the upgrade check before
        // returning it.
        Intent intent = super.getIntent(context, extra, value, num);
        SubAppsUpgrade.jugeUpdate(applicationInfo, context);
        return intent;
    }

    public void rxCalling(Context context, SubApplication application, RXCallingModel model) {
        //启动
        boolean isInstalled = AppUtils.isPackageInstalled(application.getSubAppPackageName());
        // The service start is posted to a Handler on the calling thread's Looper, so that thread
        // must have one; the answer-mode screen calls this on the main thread.
        if (isInstalled) {
            new Handler().post(() -> {
                String params = null;
                try {
                    // If serialization throws, the error is logged and "params" is sent as null.
                    params = JsonUtils.toJson3(model);
                } catch (Exception e) {
                    LogUtils.log(e);
                }

                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putString("action", "RXCalling");
                b.putString("params", params);
                // An explicit component targets the other app's service directly; the bundle
                // carries the fixed action "RXCalling" and the JSON string.
                intent.setComponent(new ComponentName("cn.com.miveren.uc", "com.cnpc.voip.TupService"));
                intent.putExtras(b);
                // From API 26 on, a service started from the background must be started as a
                // foreground service, so the call depends on the version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//android 8.0以上
                    LogUtils.log("startForegroundService", "com.cnpc.voip.TupService");
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            });

        } else {
            //下载
            Activity activity = (Activity) context;
            // Only a conversation-selection screen has its dialog dismissed before the download
            // starts. The cast above means the context passed in must be an Activity.
            if (activity instanceof VOIPSelectConversationActivity) {
                ((VOIPSelectConversationActivity) activity).dismiss();
            }
            String url = application.getSubAppUrl();
            SubAppsUpgrade.downloadApp(context, url, application.getSubAppName());
        }


    }
}
