// Stand-in for the VasSonic SDK (com.tencent.sonic.sdk), no page acceleration: the app's runtime hooks; the cache folder is files/sonic.
package com.tencent.sonic.sdk;

import android.content.Context;

import java.io.File;

public abstract class SonicRuntime {

    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public File getSonicCacheDir() {
        File dir = new File(context.getFilesDir(), "sonic");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
