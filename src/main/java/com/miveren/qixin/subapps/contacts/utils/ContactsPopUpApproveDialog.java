/*
 * Shows a centred, portrait-locked modal with a read-only tip text, an optional image and two
 * labelled buttons, built on an AlertDialog with a custom layout. All the fluent setters,
 * setContent included, just store values in fields. show() inflates the layout, looks up the views
 * and applies those values, so every setter must run before show() to take effect.
 */
package com.miveren.qixin.subapps.contacts.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;

public class ContactsPopUpApproveDialog{

    private AlertDialog dlg;
    private Window window;
    /**
     * Held until show() copies it into txtTip; a later setContent call does not change the visible
     * text.
     */
    private String strTip;
    /**
     * Zero means no resource image; a nonzero ID is preferred over bitmapImageTip.
     */
    private int iImageTipID = 0;

    private TextView txtTip;
    private ImageView imageTip;
    private LinearLayout btnLeft;
    private LinearLayout btnRight;
    private TextView txtLeft;
    private TextView txtRight;

    private android.view.View.OnClickListener onClickListenerLeft;
    private android.view.View.OnClickListener onClickListenerRight;
    private Bitmap bitmapImageTip = null;

    private String strLeft = "确定";
    private String strRight = "取消";


    public ContactsPopUpApproveDialog(Context context) {
        dlg = new AlertDialog.Builder(new ContextThemeWrapper(context, AppResources.Style.MiverenDialogStyle)).create();
    }

    /**
     * cancel() dismisses the dialog after notifying any cancel listener; the default button
     * listeners end up here.
     */
    public void close() {
        dlg.cancel();
        dlg.dismiss();
    }

    public ContactsPopUpApproveDialog setContent(String tip) {
        strTip =tip;
        return this;
    }

    public ContactsPopUpApproveDialog setImageTip(int iImageTipID) {
        this.iImageTipID = iImageTipID;
        return this;
    }

    public ContactsPopUpApproveDialog setImageTip(Bitmap bitmapImageTip) {
        this.bitmapImageTip = bitmapImageTip;
        return this;
    }

    /**
     * Without a listener, the button gets one that only closes the dialog.
     */
    public ContactsPopUpApproveDialog setNegativeButton(CharSequence text, android.view.View.OnClickListener listener) {
        strRight = text.toString();
        if (listener == null) {
            onClickListenerRight = new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            };
        } else {
            onClickListenerRight = listener;
        }
        return this;
    }

    /**
     * Same fallback as setNegativeButton, here for the left button.
     */
    public ContactsPopUpApproveDialog setPositiveButton(CharSequence text, android.view.View.OnClickListener listener) {
        strLeft = text.toString();
        if (listener == null) {
            onClickListenerLeft = new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            };
        } else {
            onClickListenerLeft = listener;
        }
        return this;
    }

    public void show() {
        // Shown first because the AlertDialog sets up its own content on first show, which would
        // otherwise replace the custom layout.
        dlg.show();
        dlg.setCanceledOnTouchOutside(false);
        window = dlg.getWindow();
        // Clears the input-method flag that AlertDialog sets for layouts without an editable view,
        // leaving the window free to use the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Set the content view
        window.setContentView(AppResources.LayoutRes2.c_popup_approve_dialog);

        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1.0f;
        params.gravity = Gravity.CENTER_HORIZONTAL; //横向居中
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        window.setAttributes(params);
        // Together with alpha 1.0, this keeps the dialog fully opaque while the screen behind it
        // is dimmed.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        txtTip = window.findViewById(AppResources.IdRes2.txtTip);
        imageTip = window.findViewById(AppResources.IdRes2.imageTip);
        btnLeft = window.findViewById(AppResources.IdRes2.btnLeft);
        btnRight = window.findViewById(AppResources.IdRes2.btnRight);
        txtLeft = window.findViewById(AppResources.IdRes2.txtLeft);
        txtRight = window.findViewById(AppResources.IdRes2.txtRight);

        txtTip.setText(strTip);

        // With both an ID and a bitmap set, the ID is used; with neither, the image view is
        // hidden.
        if ((iImageTipID != 0) || (bitmapImageTip != null)) {
            if (iImageTipID != 0) {
                imageTip.setImageResource(iImageTipID);
            } else {
                imageTip.setImageBitmap(bitmapImageTip);
            }
        } else {
            imageTip.setVisibility(View.GONE);
        }

        txtLeft.setText(strLeft);
        btnLeft.setOnClickListener(onClickListenerLeft);
        txtRight.setText(strRight);
        btnRight.setOnClickListener(onClickListenerRight);
    }
}
