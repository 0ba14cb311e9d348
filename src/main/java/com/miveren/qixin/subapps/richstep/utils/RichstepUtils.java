/*
 * Launches a sub-application's login activity in another installed package, or starts downloading
 * that package when it is missing. loginRichstep reads the target activity class from JSON in the
 * sub-application's remarks. It then checks installation with isAppInstalled and either starts an
 * explicit component intent or passes the download URL and name to SubAppsUpgrade.
 */
package com.miveren.qixin.subapps.richstep.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.subapps.api.utils.SubAppsUpgrade;
import com.miveren.rfutils.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RichstepUtils {

    private static void init(Context context){
        
    }
    
    /**
     * 检查应用是否已经被安装
     */
    public static boolean isAppInstalled(String packageName, Context ctx) {
        final PackageManager manager = ctx.getPackageManager();
        boolean isAbailable = true;
        // getPackageInfo throws NameNotFoundException for a package that is not installed; any
        // normal return counts as installed.
        try {
            manager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            isAbailable = false;
        }

        return isAbailable;
    }

    /**
     * 已安装时启动子应用的登录界面，未安装时下载子应用。
     */
    public static void loginRichstep(Context context, SubApplication subApp) {
        Intent intent;
        init(context);
        JSONObject jsonObject;
        String remarks = subApp.getRemarks();
        String className = null;
        if(!TextUtils.isEmpty(remarks)){
            try {
                jsonObject = new JSONObject(remarks);
                className = jsonObject.optString("subAppLoginClassName");
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }else{
            // Empty remarks give a blank name, which trims to empty below, so an installed app is
            // then not launched. A JSON parse failure leaves the name null with the same effect,
            // and a missing key gives "" from optString.
            className =" ";
        }
        
        // The download branch runs whatever the class name is, even null or blank.
        if (RichstepUtils.isAppInstalled(subApp.getSubAppPackageName(), context)) {
            if (className == null || TextUtils.isEmpty(className.trim())) {
                return;
            }
            intent = new Intent();
            ComponentName cn = new ComponentName(subApp.getSubAppPackageName(), className);
            intent.setComponent(cn);
            context.startActivity(intent);
        } else {
            SubAppsUpgrade.downloadApp(context, subApp.getSubAppUrl(), subApp.getSubAppName());
        }
    }
}
