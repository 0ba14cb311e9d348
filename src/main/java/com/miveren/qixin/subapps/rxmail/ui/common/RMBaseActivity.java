/*
 * Reacts to mail events posted on the default EventBus for every mail page that extends it. Events
 * reach only an activity that is between onResume and onPause, so pages stacked behind the
 * foreground one do not handle the same event.
 */
package com.miveren.qixin.subapps.rxmail.ui.common;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.engine.RXMailEventBus;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RMBaseActivity extends BaseFingerprintActivity {
    /**
     * 监听邮件发送是否成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RXMailEventBus event) {
        // Event type 3 and type 4 each log and toast their own string resource, types 6 and 7 only
        // log, and any other type is ignored. The toast uses the application's base context, so it
        // does not depend on this activity's window.
        if (event != null) {
            if (event.getEventType() == 3) {
                LogUtils.logMessage(getResources().getString(AppResources.StringRes.fasongchenggong));
                RFToast.show(RuixinApp.getInstance().getBaseContext(), getResources().getString(AppResources.StringRes.fasongchenggong));
            } else if (event.getEventType() == 4) {
                LogUtils.logMessage(getResources().getString(AppResources.StringRes.fasongshibai));
                RFToast.show(RuixinApp.getInstance().getBaseContext(), getResources().getString(AppResources.StringRes.fasongshibai));
            } else if (event.getEventType() == 7) {
                LogUtils.logMessage("base****************");
            } else if (event.getEventType() == 6) {
                LogUtils.logMessage("base**********");
            }
        }

    }


    @Override
    protected void onPause() {

        // The isRegistered check keeps a second unregister from throwing when onPause runs without
        // a matching register.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // it is already in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }
}
