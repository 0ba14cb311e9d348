/*
 * Base screen for the IT community activities, giving each a Handler, a lazily built progress
 * dialog and toasts posted through that handler. A static registry keyed by the exact runtime
 * class records the most recently resumed instance, which getCurrentActivity hands out; an
 * instance enters on resume and leaves on destroy.
 */
package com.miveren.qixin.subapps.itcommunity.activity;

import android.os.Bundle;
import android.os.Handler;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.itcommunity.fragment.ITCommunityUIInterface;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;

import java.util.HashMap;
import java.util.Map;

public class ITCommunityBaseActivity extends BaseFingerprintActivity implements ITCommunityUIInterface {
    /**
     * Holds at most one instance per concrete class; when another instance of the same class
     * resumes later, it replaces the earlier entry.
     */
    private static final Map<Class<? extends ITCommunityBaseActivity>, ITCommunityBaseActivity> instanceMap = new HashMap();
    protected Handler handler = new Handler();
    protected RFProgressDialog dialog = null;

    public static <T extends ITCommunityBaseActivity> T getCurrentActivity(Class<T> clazz) {
        // Lookup is by exact class, so asking for a base class finds nothing registered under a
        // subclass; the result is null when no instance of that class is registered.
        ITCommunityBaseActivity currentActivity = instanceMap.get(clazz);
        if (currentActivity == null) return null;
        else return (T) currentActivity;
    }

    @Override
    public void closeProgressDialog() {
        if (dialog != null) {
            dialog.closeOptionsMenu();
            dialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        instanceMap.put(getClass(), this);
    }

    @Override
    protected void onDestroy() {
        // Removes only its own entry, so destroying an older instance does not unregister a newer
        // one of the same class that has resumed since.
        if (instanceMap.get(getClass()) == this) {
            instanceMap.remove(getClass());
        }
        super.onDestroy();
    }

    @Override
    public void runInMain(Runnable run) {
        handler.post(run);
    }

    @Override
    public void showMessage(final String message) {
        // Posted so that a load thread can call this; the toast then shows on the handler's
        // thread.
        handler.post(new Runnable() {
            public void run() {
                RFToast.show(ITCommunityBaseActivity.this, message);
            }
        });

    }

    @Override
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new RFProgressDialog(this);
            dialog.setProgressStyle(0);
            dialog.setMessage(getResources().getString(AppResources.StringRes.jiazaizhong));
            dialog.setIndeterminate(false);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }
}
