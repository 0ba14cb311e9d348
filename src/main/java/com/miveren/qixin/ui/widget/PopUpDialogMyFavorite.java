/*
 * setKnowButton can set the button text and click action before show(). Each call to show()
 * creates a new AlertDialog with the fixed hint. After showing, the button's click handler is
 * replaced, so a custom listener runs without the dialog closing itself. Without a listener, the
 * button closes the dialog. close() dismisses the dialog shown last.
 */
package com.miveren.qixin.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * One-time hint of the favourites screen telling how to add favourites, closed with its "got it"
 * button.
 */
public class PopUpDialogMyFavorite {

    private static final String DEFAULT_HINT = "长按聊天中的消息，选择“收藏”即可添加到我的收藏";
    private static final String DEFAULT_BUTTON = "我知道了";

    private final Context context;
    private AlertDialog dialog;
    private String buttonText = DEFAULT_BUTTON;
    private View.OnClickListener knowListener;

    public PopUpDialogMyFavorite(Context context) {
        this.context = context;
    }

    /**
     * An empty text keeps the default "我知道了".
     */
    public PopUpDialogMyFavorite setKnowButton(String text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            buttonText = text;
        }
        knowListener = listener;
        return this;
    }

    public void show() {
        // The button is created with no listener. Its handler is set after show(), because
        // getButton returns the view only once the dialog is showing.
        dialog = new AlertDialog.Builder(context)
                .setMessage(DEFAULT_HINT)
                .setPositiveButton(buttonText, null)
                .create();
        dialog.show();
        // With knowListener set, the dialog stays open unless that listener calls close().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (knowListener != null) {
                knowListener.onClick(v);
            } else {
                close();
            }
        });
    }

    public void close() {
        // Null until show() has been called, so calling close() first does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
