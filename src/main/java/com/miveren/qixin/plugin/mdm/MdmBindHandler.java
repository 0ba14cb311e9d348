/*
 * Handles a bind result by posting an MDM notification, stopping background services through
 * MdmNotifier, and using the extra passed in as the notification title.
 */
package com.miveren.qixin.plugin.mdm;

import android.content.Context;
import android.content.res.Resources;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.plugin.security.mdm.BindCallback;

public class MdmBindHandler implements BindCallback {

    private final static String TAG = "MDM";

    private Context context;

    private MdmNotifier notifier;

    public MdmBindHandler(Context context) {
        this.context = context;
        this.notifier = new MdmNotifier(context);
    }

    /**
     * Lets a caller share one MdmNotifier across several handlers.
     */
    public MdmBindHandler(Context context, MdmNotifier notifier) {
        this.context = context;
        this.notifier = notifier;
    }

    @Override
    public void onResult(String extra) {
        Resources resources = context.getResources();
        notifier.showNotification(extra, resources.getString(AppResources.StringRes.mdm_bind_content));
        notifier.stopServices();
    }

}
