/*
 * Shows short toasts with the application context on the main thread, whichever thread calls. The
 * text may be given directly, as a string resource or as a format.
 */
package com.miveren.qixin.utils.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.miveren.rfutils.utils.AppUtils;

/**
 * Short toasts from any thread.
 */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void show(final CharSequence text) {
        if (text == null) {
            return;
        }
        // Off the main thread, the toast is posted to the main looper's handler, since a toast
        // needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppUtils.getAppContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(() -> Toast.makeText(AppUtils.getAppContext(), text, Toast.LENGTH_SHORT).show());
        }
    }

    public static void show(int resId) {
        show(AppUtils.getAppContext().getString(resId));
    }

    public static void show(String format, Object... args) {
        // Formatting happens on the calling thread, before any posting.
        show((CharSequence) String.format(format, args));
    }

    public static void showShort(CharSequence text) {
        show(text);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }
}
