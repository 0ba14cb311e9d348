/*
 * Shows a centred, portrait-locked modal with an editable text field, an optional image and two
 * labelled buttons, built on an AlertDialog with a custom layout. The fluent setters only store
 * labels, listeners and the image in fields. show() inflates the layout, looks up the views and
 * applies those stored values, so the setters must run before show(). getContent and setContent
 * read and write the EditText, which is looked up only inside show(), so they work only after
 * show() has run.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;

public class ContactsPopUpApplyDialog{

    private AlertDialog dlg;
    private Window window;
    /**
     * Zero means no resource image was chosen; a nonzero ID wins over bitmapImageTip in show().
     */
    private int iImageTipID = 0;

    private EditText editText;
    private ImageView imageTip;
    private LinearLayout btnLeft;
    private LinearLayout btnRight;
    private TextView txtLeft;
    private TextView txtRight;

    private View.OnClickListener onClickListenerLeft;
    private View.OnClickListener onClickListenerRight;
    private Bitmap bitmapImageTip = null;

    /**
     * Default button labels, used when setPositiveButton or setNegativeButton is never called.
     */
    private String strLeft = "确定";
    private String strRight = "取消";


    public ContactsPopUpApplyDialog(Context context) {
        dlg = new AlertDialog.Builder(new ContextThemeWrapper(context, AppResources.Style.MiverenDialogStyle)).create();
    }

    /**
     * cancel() dismisses the dialog after notifying any cancel listener; both default button
     * listeners call this.
     */
    public void close() {
        dlg.cancel();
        dlg.dismiss();
    }

    public String getContent() {
        return editText.getText().toString();
    }

    public void setContent(String tip) {
        editText.setText(tip);
        // Places the cursor after the text, e.g. at index 2 for "hi"; tip must not be null, since
        // its length is read.
        editText.setSelection(tip.length());
    }

    public ContactsPopUpApplyDialog setImageTip(int iImageTipID) {
        this.iImageTipID = iImageTipID;
        return this;
    }

    public ContactsPopUpApplyDialog setImageTip(Bitmap bitmapImageTip) {
        this.bitmapImageTip = bitmapImageTip;
        return this;
    }

    public ContactsPopUpApplyDialog setNegativeButton(CharSequence text, android.view.View.OnClickListener listener) {
        strRight = text.toString();
        // A null listener is replaced by one that just closes the dialog, so the button still
        // responds.
        if (listener == null) {
            onClickListenerRight = new View.OnClickListener() {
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

    public ContactsPopUpApplyDialog setPositiveButton(CharSequence text, android.view.View.OnClickListener listener) {
        strLeft = text.toString();
        if (listener == null) {
            onClickListenerLeft = new View.OnClickListener() {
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
        // The AlertDialog installs its own content on first show, so the custom layout is set
        // afterwards; otherwise it would be replaced.
        dlg.show();
        // Touches outside the window no longer close the dialog.
        dlg.setCanceledOnTouchOutside(false);
        window = dlg.getWindow();
        // AlertDialog sets this flag when it holds no editable view, which keeps the soft keyboard
        // away; clearing it lets the EditText receive input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Set the content view
        window.setContentView(AppResources.LayoutRes2.c_popup_apply_dialog);

        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1.0f;
        params.gravity = Gravity.CENTER_HORIZONTAL; //横向居中
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        editText = window.findViewById(AppResources.IdRes2.edTip);
        imageTip = window.findViewById(AppResources.IdRes2.imageTip);
        btnLeft = window.findViewById(AppResources.IdRes2.btnLeft);
        btnRight = window.findViewById(AppResources.IdRes2.btnRight);
        txtLeft = window.findViewById(AppResources.IdRes2.txtLeft);
        txtRight = window.findViewById(AppResources.IdRes2.txtRight);

        // The resource ID has priority: with both an ID and a bitmap set, the ID is shown, and
        // with neither, the image view is hidden.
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
        // If setPositiveButton was never called, the listener field is still null and the button
        // gets no listener.
        btnLeft.setOnClickListener(onClickListenerLeft);
        txtRight.setText(strRight);
        btnRight.setOnClickListener(onClickListenerRight);
    }
}
