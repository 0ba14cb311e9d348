// Stand-in for the face-liveness SDK helpers (com.livedetect.utils): dp to pixel conversion.
package com.livedetect.utils;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
