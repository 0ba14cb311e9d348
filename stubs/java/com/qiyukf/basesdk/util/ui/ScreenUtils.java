// Stand-in for the Qiyu customer-service SDK (com.qiyukf.basesdk): screen helper, only the members the app's code calls.
package com.qiyukf.basesdk.util.ui;

import android.content.res.Resources;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** Converts dp to pixels with the system display density. */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
