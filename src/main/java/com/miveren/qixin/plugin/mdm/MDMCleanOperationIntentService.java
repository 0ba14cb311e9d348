/*
 * Runs a one-shot account data cleanup on the IntentService worker thread, then opens
 * MDMDialogActivity to report the result. Callers use start, which tags the intent with ACTION.
 * onHandleIntent promotes the service to the foreground on API 26 and later, and runs the cleanup
 * only when the action matches.
 */
package com.miveren.qixin.plugin.mdm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.callback.SimpleResultCallback;
import com.miveren.qixin.plugin.security.mdm.MdmManager;
import com.miveren.qixin.ui.activity.MDMDialogActivity;
import com.miveren.qixin.utils.AccountCacheUtils;
import com.miveren.rfutils.utils.LogUtils;

/**
 * 清除数据操作。
 */
public class MDMCleanOperationIntentService extends IntentService {

    /**
     * Only intents carrying this action run the cleanup; onHandleIntent ignores any other action
     * or a null intent.
     */
    private static final String ACTION = "com.miveren.qixin.plugin.mdm.action.FOO";

    private static final int NOTIFICATION_ID = 0x5AB;

    public MDMCleanOperationIntentService() {
        super("MDMCleanOperationIntentService");
    }

    /**
     * Uses startForegroundService on API 26 and later, where plain background service starts are
     * restricted; older versions use startService.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MDMCleanOperationIntentService.class);
        intent.setAction(ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A service started with startForegroundService must call startForeground, or the system
        // ends the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, "channel_non")
                    .setSmallIcon(AppResources.DrawableRes2.ic_launcher_small)
                    .build());
        }
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION.equals(action)) {
                runCleanup();
            }
        }
    }

    private void runCleanup() {
        clearAccountData();
    }

    private void clearAccountData() {
        try {
            String accoutName = RuixinApp.getInstance().getAccountName();
            // Both callback branches call showCleanedDialog, so the same success text is shown
            // whether the clear succeeded or failed.
            AccountCacheUtils.clearByType(this, accoutName, 65536, new SimpleResultCallback() {
                @Override
                public void onFailed(String errMsg) {
                    showCleanedDialog();
                }

                @Override
                public void onSuccess() {
                    showCleanedDialog();
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting the clear, for example from getAccountName, is
            // only logged, and no dialog is shown.
            LogUtils.error(e.getMessage());
        }
    }

    private void showCleanedDialog() {
        Intent intentExit = new Intent(this, MDMDialogActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context,
        // which has no task of its own.
        intentExit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentExit.putExtra("message", "数据清除成功");
        intentExit.putExtra("operation", MdmManager.MDMOperationType.CLEAN_OVER.getOperation());
        startActivity(intentExit);
    }
}
