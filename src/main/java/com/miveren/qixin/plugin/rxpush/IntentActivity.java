/*
 * A trampoline activity that routes through ARouter. When the account is logged in it goes to the
 * main screen with isChat set to 1, otherwise to the login screen with isShared false. It then
 * finishes at once so it never stays in the back stack.
 */
package com.miveren.qixin.plugin.rxpush;

import android.app.Activity;
import android.os.Bundle;

import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.utils.global.RoutePaths;

import com.alibaba.android.arouter.launcher.ARouter;

public class IntentActivity extends Activity {
    private boolean isChatEnabled() {
        return RuixinManagerLocator.getInstance().getAccountInterface().isLoggedIn();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isChatEnabled()) {
            ARouter.getInstance().build(RoutePaths.getMainPath()).withString("isChat", "1").navigation();
        } else {
            ARouter
                    .getInstance()
                    .build(RoutePaths.getLoginPath())
                    .withBoolean("isShared", false)
                    .navigation();
        }
        // 创建完成后销毁该Activity
        finish();
    }
}
