package com.miveren.qixin.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.schedule.ScheduleNotifyCache;
import com.miveren.qixin.storage.db.entity.ScheduleNotify;
import com.miveren.qixin.ui.listener.PermissionsCallBack;
import com.miveren.qixin.ui.widget.popupdialog.OAScheduleNotifyDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.PermissionHelper;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Root of the app's activities: holds the PermissionHelper and the subscriptions of the screen,
 * shows the schedule notices broadcast to {@link #ACTION} while the screen is in front, and
 * returns to the login screen after the account was kicked off.
 */
public class BaseActivity extends AppCompatActivity implements PermissionsCallBack {
    /**
     * Broadcast action of the schedule notices; the notice travels under "SCHEDULE_NOTIFY".
     */
    public static final String ACTION = "com.miveren.qixin.action.SCHEDULE_NOTIFY";

    public PermissionHelper permissionManage;
    protected CompositeDisposable disposableList = new CompositeDisposable();

    private final BroadcastReceiver scheduleNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Object notify = intent.getSerializableExtra("SCHEDULE_NOTIFY");
            if (notify instanceof ScheduleNotify) {
                showScheduleNotify((ScheduleNotify) notify);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionManage = new PermissionHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(scheduleNotifyReceiver, new IntentFilter(ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(scheduleNotifyReceiver);
    }

    @Override
    protected void onDestroy() {
        disposableList.dispose();
        super.onDestroy();
    }

    @Override
    public void permissionGranted(int requestCode) {
        permissionManage.release();
    }

    @Override
    public void permissionDenied(int requestCode) {
        permissionManage.onPermissionResult();
    }

    /**
     * The account was logged in elsewhere: the notice is shown once ("kickoffToast" is cleared,
     * "kickoff" stays for the login screen), and the task is replaced by the login screen.
     */
    protected void kickoff() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("kickoffToast", false).apply();
        RFToast.show(this, getResources().getString(AppResources.StringRes.no_connection_login_again));
        ARouter.getInstance()
                .build(RoutePaths.getLoginPath())
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withBoolean("isShared", false)
                .withInt("clearPassword", 2)
                .navigation(this);
        finish();
    }

    /**
     * Shows a schedule notice at the top of this screen. "Remind later" keeps the notice in the
     * cache marked for a later reminder; the answers open the schedule's detail screen, where
     * the user accepts or refuses.
     */
    private void showScheduleNotify(final ScheduleNotify notify) {
        final OAScheduleNotifyDialog dialog = OAScheduleNotifyDialog.getOaScheduleNotifyDialog();
        dialog.setMessageData(notify);
        dialog.setoAdialogButtonClickListen(new OAScheduleNotifyDialog.OAdialogButtonClickListen() {
            @Override
            public void afderRemind() {
                notify.setIsafterRemind(true);
                ScheduleNotifyCache.getInstance(BaseActivity.this).saveOrUpdate(notify);
                dialog.dismiss();
            }

            @Override
            public void refuse(ScheduleNotify scheduleNotify) {
                gotoDetail(scheduleNotify);
            }

            @Override
            public void accept(ScheduleNotify scheduleNotify) {
                gotoDetail(scheduleNotify);
            }

            @Override
            public void gotoDetail(ScheduleNotify scheduleNotify) {
                dialog.dismiss();
                try {
                    ARouter.getInstance().build(RoutePaths.coreScheduleDetailPath)
                            .withLong("schedule_id", Long.parseLong(scheduleNotify.getSchedule_id()))
                            .withString("original_date", scheduleNotify.getOriginal_date())
                            .navigation(BaseActivity.this);
                } catch (NumberFormatException e) {
                    LogUtils.e(e);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "schedule_notify");
    }
}
