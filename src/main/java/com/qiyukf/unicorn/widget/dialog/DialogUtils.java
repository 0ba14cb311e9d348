/*
 * Provides static entry points that build and show the list dialog and the two-button dialog in
 * one chained call, passing the caller's listener through.
 */
package com.qiyukf.unicorn.widget.dialog;

import android.content.Context;

/**
 * ****************** 功能描述：自定义对话框 *****************
 */

public final class DialogUtils {

    public interface ItemSelectListener {

        void onSelect(int which);
    }

    public static void showListDialog(Context context, CharSequence title, CharSequence[] items, ItemSelectListener listener) {
        // An empty list shows nothing and never calls the listener; a null array throws here.
        if (items.length == 0) {
            return;
        }
        // The title argument goes into the message view, and passing null hides the title view.
        new ListDialog(context).setTitle(null).setMessage(title).setItems(items).setCancelable(true).setListener(listener).show();
    }

    public static void showConfirmDialog(Context context, String message, ItemSelectListener listener) {
        // Null button texts leave the layout's own button labels in place.
        DialogUtils.showDoubleButtonDialog(context, null, message, null, null, true, listener);
    }

    public static void showDoubleButtonDialog(Context context, String title, String message, CharSequence leftButtonText, CharSequence rightButtonText, boolean cancelable, ItemSelectListener listener) {
        new DoubleButtonDialog(context)
                .setTitle(title).setMessage(message)
                .setButtonTexts(leftButtonText, rightButtonText)
                .setCancelable(cancelable).setListener(listener)
                .show();
    }

}
