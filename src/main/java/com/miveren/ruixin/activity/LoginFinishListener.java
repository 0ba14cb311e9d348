package com.miveren.ruixin.activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;

/**
 * Closes the login screen once the route it started has arrived.
 */
class LoginFinishListener extends NavCallback {
    final RuixinLoginActivity activity;

    LoginFinishListener(RuixinLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onArrival(Postcard postcard) {
        activity.finish();
    }
}
