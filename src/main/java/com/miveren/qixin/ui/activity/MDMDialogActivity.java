/*
 * Shows a blocking notice for a device-management operation and acts on it when the user presses
 * the button area. The operation extra picks the action. Cleaning starts the clean service and
 * closes the notice, while bind, unbind, lock and clean-over log the user out and open the login
 * screen. A missing or unknown operation makes the button do nothing, and because the back key is
 * swallowed, the button is the only way out.
 */
package com.miveren.qixin.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.schedule.RuixinAccountRepository;
import com.miveren.qixin.plugin.mdm.MDMCleanOperationIntentService;
import com.miveren.qixin.plugin.security.mdm.MdmManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.RuixinAccount;
import com.miveren.qixin.subapps.itcommunity.http.ITCommunityEngine;
import com.miveren.qixin.ui.base.BaseFragmentActivity;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.rfutils.utils.StringUtils;

public class MDMDialogActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_mdmdialog);
        final String message = getIntent().getStringExtra("message");
        final String operation = getIntent().getStringExtra("operation");
        // An empty or missing message keeps the layout's own text.
        if (!TextUtils.isEmpty(message)) {
            ((TextView) findViewById(AppResources.IdRes2.content)).setText(message);
        }
        findViewById(AppResources.IdRes2.ButtonLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each constant's operation string is compared against the extra, so a null extra
                // matches none of them.
                if (MdmManager.MDMOperationType.BIND_DEVICE.getOperation().equals(operation)) {
                    logoutAppOperation();
                    loginActivity();
                } else if (MdmManager.MDMOperationType.UNBIND_DEVICE.getOperation().equals(operation)) {
                    logoutAppOperation();
                    loginActivity();
                } else if (MdmManager.MDMOperationType.CLEAN_DEVICE.getOperation().equals(operation)) {
                    clearAppUserRecent();
                } else if (MdmManager.MDMOperationType.LOCK_DEVICE.getOperation().equals(operation)) {
                    logoutAppOperation();
                    loginActivity();
                } else if (MdmManager.MDMOperationType.CLEAN_OVER.getOperation().equals(operation)) {
                    logoutAppOperation();
                    loginActivity();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        //禁用返回键
    }


    /**
     * Unlike the other operations, no logout happens here: the service is started and then this
     * notice closes.
     */
    private void clearAppUserRecent() {
        MDMCleanOperationIntentService.start(this);
        finish();
    }

    /**
     * Same steps as the device list screen's logout: the user id is read before logout and clear,
     * then reused to remove the stored account.
     */
    private void logoutAppOperation() {
        RuixinApp.getInstance().setAddFriendMsg("");

        String accountName = RuixinManagerLocator.getInstance().getAccountInterface().userId();
        if (StringUtils.isNotEmpty(accountName)) {
            ITCommunityEngine.getInstance().onUserLogout(accountName);
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("loginStatus", "logout").apply();

        RuixinManagerLocator.getInstance().getAccountManager().logout(true);
        RuixinApp.getInstance().clear();

        RuixinManagerLocator.getInstance().getUnreadNumberManager().updateBadgeCount(0);

        RuixinAccount account = new RuixinAccount();
        account.setLoginName(accountName);

        RuixinAccountRepository.getInstance(this).deleteAccount(account);
    }


    /**
     * The cleared task means this notice and every screen under it are gone once login opens.
     */
    private void loginActivity() {
        ARouter.getInstance()
                .build(RoutePaths.getLoginPath())
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withBoolean("isShared", false)
                .withInt("clearPassword", 2)
                .withString("loginStatus", "logout")
                .navigation(this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard mailResult) {

                    }
                });
    }

}
