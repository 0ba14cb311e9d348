/*
 * Carries out the user-facing part of a data-clean command. It posts the clean notification from
 * string resources, stops background services through MdmNotifier, and then runs the afterClean
 * hook.
 */
package com.miveren.qixin.plugin.mdm;

import android.content.Context;
import android.content.res.Resources;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.plugin.security.mdm.DataCleaner;

public class MdmCleanHandler implements DataCleaner {

    private final static String TAG = "MDM";

    private Context context;

    private MdmNotifier notifier;

    public MdmCleanHandler(Context context) {
        this.context = context;
        this.notifier = new MdmNotifier(context);
    }

    /**
     * MdmCleanManager uses this constructor so that it and the handler act on the same notifier
     * instance.
     */
    public MdmCleanHandler(Context context, MdmNotifier notifier) {
        this.context = context;
        this.notifier = notifier;
    }

    @Override
    public void clean() {
        Resources resources = context.getResources();
        notifier.showNotification(resources.getString(AppResources.StringRes.mdm_clean_title), resources.getString(AppResources.StringRes.mdm_clean_content));
        notifier.stopServices();
        afterClean();
    }

    private void afterClean() {
        // 其他相关操作可以在这部分处理
    }
}
