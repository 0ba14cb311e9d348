/*
 * Reacts to a lock command by posting the device-locked notification, stopping background services
 * through MdmNotifier, and then running the afterLock hook.
 */
package com.miveren.qixin.plugin.mdm;

import android.content.Context;
import android.content.res.Resources;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.plugin.security.mdm.lock.MdmLockable;
import com.miveren.rfutils.utils.StringUtils;

public class MdmLockHandler implements MdmLockable {

    private Context context;
    private MdmNotifier notifier;

    public MdmLockHandler(Context context) {
        // StringUtils.isEmpty is applied to the Context. When it reports empty, the context from
        // RuixinApp is used instead of the caller's application context.
        if (StringUtils.isEmpty(context)) {
            this.context = RuixinApp.getContext();
        } else {
            this.context = context.getApplicationContext();
        }
        this.notifier = new MdmNotifier(context);
    }

    /**
     * Stores the given context as is, unlike the single-argument constructor, which replaces it
     * with an application-level context.
     */
    public MdmLockHandler(Context context, MdmNotifier notifier) {
        this.context = context;
        this.notifier = notifier;
    }

    @Override
    public void lock() {
        Resources resources = context.getResources();
        notifier.showNotification(resources.getString(AppResources.StringRes.device_locked), resources.getString(AppResources.StringRes.mdm_lock_content));
        notifier.stopServices();
        afterLock();
    }

    private void afterLock() {
        // 其他相关操作可以在这部分处理
    }
}
