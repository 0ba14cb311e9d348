package com.miveren.qixin.subapps.backlog.umapp.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one "please wait" dialog of the backlog screens; a new one replaces the one showing.
 */
public class CustomProgressDialog {

    private static ProgressDialog dialog;

    public static synchronized void showCustomProgressDialog(Context context, String title, String message, boolean cancelable) {
        dismissNowDialog();
        dialog = new ProgressDialog(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
        } catch (RuntimeException e) {
            // A finished activity (or a plain context without a window) cannot show it.
            dialog = null;
        }
    }

    public static synchronized void dismissNowDialog() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (RuntimeException ignored) {
                // The window of the activity that showed it is already gone.
            }
            dialog = null;
        }
    }
}
