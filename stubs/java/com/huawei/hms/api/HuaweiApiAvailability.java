// Stand-in for the Huawei HMS SDK 2.x (com.huawei.hms.api): whether HMS is usable; HMS is never installed here, and that cannot be fixed by the user.
package com.huawei.hms.api;

import android.app.Activity;

public class HuaweiApiAvailability {

    public interface OnUpdateListener {
        void onUpdateFailed(ConnectionResult result);
    }

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** Nothing can be installed here, so the update fails at once. */
    public void resolveError(Activity activity, int errorCode, int requestCode, OnUpdateListener listener) {
        if (listener != null) {
            listener.onUpdateFailed(new ConnectionResult(errorCode));
        }
    }
}
