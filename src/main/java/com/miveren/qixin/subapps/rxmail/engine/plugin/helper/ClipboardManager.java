/*
 * Single shared wrapper over the system clipboard service, built from the application context on
 * the first getInstance call; later calls ignore the context they pass.
 */
package com.miveren.qixin.subapps.rxmail.engine.plugin.helper;

import android.content.ClipData;
import android.content.Context;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardManager {

    private static ClipboardManager instance;
    private final Context context;

    private ClipboardManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ClipboardManager getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardManager(context);
        }
        return instance;
    }

    /**
     * Copies text under label (may be null).
     */
    public void setText(String label, String text) {
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null, and then the copy is skipped without an error.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }
}
