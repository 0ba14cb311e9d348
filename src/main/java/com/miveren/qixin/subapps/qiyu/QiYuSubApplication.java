package com.miveren.qixin.subapps.qiyu;

import android.app.Application;

import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.api.SubApplicationAdapter;
import com.miveren.rfutils.utils.LogUtils;

/**
 * 七鱼客服入口. The customer-service page is the sub-app's web link (opened by
 * SubApplicationAdapter); initSDK and initUserInfo keep the application and the logged-in user
 * for it.
 */
public class QiYuSubApplication extends SubApplicationAdapter {

    private static Application application;
    private static UserInfo userInfo;

    public static void initSDK(Application app) {
        application = app;
        LogUtils.e("七鱼客服", "init");
    }

    public static void initUserInfo(UserInfo info) {
        userInfo = info;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }
}
