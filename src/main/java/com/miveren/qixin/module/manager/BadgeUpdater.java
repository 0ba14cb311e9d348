/*
 * Pushes the unread count to the launcher badge through a content-provider call. It does this only
 * when RomUtils reports ROM type 1; on any other ROM it does nothing.
 */
package com.miveren.qixin.module.manager;

import android.net.Uri;
import android.os.Bundle;

import com.miveren.qixin.plugin.rxpush.RomUtils;
import com.miveren.qixin.service.manager.cache.BaseMessageManager;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.LauncherUtils;
import com.miveren.rfutils.utils.StringUtils;

public class BadgeUpdater extends BaseMessageManager {

    /**
     * 更改数字角标
     * @param unreadNumber
     */
    public void updateBadgeCount(int unreadNumber){
        //通过接口接入的角标类型
        if (1 != RomUtils.getInstance().getRomType()) {
            // Any ROM type other than 1 returns here, before the count is even logged.
            return;
        }
        LogUtils.debug("unreadNumber", "unreadNum:" + unreadNumber);
        try {

            Bundle localBundle = new Bundle();
            String url = "content://com.huawei.android.launcher.settings/badge/";
            localBundle.putString("package", AppUtils.getAppPackageName());
            // The provider call needs the package, the launcher class and the count, so an empty
            // launcher class name skips the badge update without notice.
            if (StringUtils.isNotEmpty(LauncherUtils.getLauncherClassName())) {

                localBundle.putString("class", LauncherUtils.getLauncherClassName());
                localBundle.putInt("badgenumber", unreadNumber);
                mContext.getContentResolver().call(Uri.parse(url), "change_badge",null, localBundle);
            }
        } catch (Exception e) {
            // Any exception from the provider call is only logged, so the caller never learns that
            // the badge was not updated.
            LogUtils.error(e.getMessage());
        }
    }
}
