package com.miveren.ruixin.activity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;

/**
 * Closes the welcome screen once the route it started has arrived.
 */
class WelcomeFinishListener extends NavCallback {
    final WelcomeActivity activity;

    WelcomeFinishListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onArrival(Postcard postcard) {
        activity.finish();
    }
}
