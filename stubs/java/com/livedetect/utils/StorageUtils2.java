// Stand-in for the face-liveness SDK helpers (com.livedetect.utils): external storage state.
package com.livedetect.utils;

import android.os.Environment;

public final class StorageUtils2 {

    private StorageUtils2() {
    }

    public static boolean isExternalAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
