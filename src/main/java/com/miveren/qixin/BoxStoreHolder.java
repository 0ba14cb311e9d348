/*
 * Keeps one process-wide ObjectBox store. init builds it from the generated schema with the
 * application context, and getBoxStore returns null until init has run.
 */
package com.miveren.qixin;

import android.content.Context;

import com.miveren.qixin.objectbox.schema.ObjectBoxSchema;
import com.miveren.qixin.utils.global.GlobalConfig;

import io.objectbox.BoxStore;
import io.objectbox.android.AndroidObjectBrowser;

public class BoxStoreHolder {

    private static BoxStore boxStore;

    public static BoxStore getBoxStore() {
        return boxStore;
    }

    public static void init(Context context) {
        boxStore = ObjectBoxSchema.createModel().androidContext(context.getApplicationContext()).queryAttempts(5).build();
        if ("debug".equals(GlobalConfig.appVersion)) {
            // Only debug builds start the object browser on the new store.
            new AndroidObjectBrowser(boxStore).start(context);
        }
    }
}
