/*
 * Builds a titled popup with a tip line, an optional image and two buttons, where the setters
 * store values in fields and return this for chaining. Nothing reaches the views until show(),
 * which opens the inherited dialog, puts the white titled layout into a full-screen dimmed window,
 * looks up each view and copies the stored values onto it. Setters called after show() therefore
 * have no visible effect.
 */
package com.miveren.qixin.ui.widget.popupdialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;

public class RFWithTitleDialog extends BaseDialogWindow {
    private int iImageTipID = 0;

    private Bitmap bitmapImageTip = null;
    private String strTitle;
    private String strTip;
    /**
     * Default left and right labels, used when setLeftButton or setRightButton is never called.
     */
    private String strLeft = "确定";
    private String strRight = "取消";

    private TextView txtTitle;
    private TextView txtTip;
    private ImageView imageTip;
    private LinearLayout btnLeft;
    private LinearLayout btnRight;
    private TextView txtLeft;
    private TextView txtRight;

    /**
     * Null until a button setter runs; show() passes whatever is here straight to the button, so
     * an unset one gets no handler.
     */
    private View.OnClickListener onClickListenerLeft;
    private View.OnClickListener onClickListenerRight;

    public RFWithTitleDialog(Context context) {
        initWindow(context);
    }

    /**
     * cancel() precedes dismiss(), so a cancel listener on dlg still fires.
     */
    public void close() {
        dlg.cancel();
        dlg.dismiss();
    }

    /**
     * Content is stored as the tip text, shown in txtTip below the title.
     */
    public RFWithTitleDialog setContent(String s) {
        strTip = s;
        return this;
    }

    /**
     * A nonzero id takes precedence over a bitmap in show(); zero counts as unset.
     */
    public RFWithTitleDialog setImageTip(int rid) {
        iImageTipID = rid;
        return this;
    }

    public RFWithTitleDialog setImageTip(Bitmap bitmap) {
        bitmapImageTip = bitmap;
        return this;
    }

    /**
     * text must be non-null since toString() is called on it; passing a null listener installs one
     * that simply closes the dialog.
     */
    public RFWithTitleDialog setLeftButton(CharSequence text, View.OnClickListener l) {
        strLeft = text.toString();
        if (l == null) {
            this.onClickListenerLeft = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            };
        } else {
            this.onClickListenerLeft = l;
        }
        return this;
    }

    /**
     * Same rules as setLeftButton, applied to the right button.
     */
    public RFWithTitleDialog setRightButton(CharSequence text, View.OnClickListener l) {
        strRight = text.toString();
        if (l == null) {
            this.onClickListenerRight = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            };
        } else {
            this.onClickListenerRight = l;
        }
        return this;
    }

    public RFWithTitleDialog setTitle(String s) {
        strTitle = s;
        return this;
    }

    public void show() {
        // The dialog is shown first, and the window's layout and attributes are set on it
        // afterwards.
        dlg.show();
        dlg.setCanceledOnTouchOutside(true);
        initWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window interact with the input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(AppResources.LayoutRes.popup_dialog_with_title_white);
        // Full-screen, horizontally centred, fully opaque window that dims what lies behind it.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.screenOrientation = 1;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        txtTitle = window.findViewById(AppResources.IdRes.txtTitle);
        txtTip = window.findViewById(AppResources.IdRes.txtTip);
        imageTip = window.findViewById(AppResources.IdRes.imageTip);
        btnLeft = window.findViewById(AppResources.IdRes.btnLeft);
        btnRight = window.findViewById(AppResources.IdRes.btnRight);
        txtLeft = window.findViewById(AppResources.IdRes.txtLeft);
        txtRight = window.findViewById(AppResources.IdRes.txtRight);
        // Title and tip are set without null checks, so an unset value replaces the layout's text
        // with an empty one.
        txtTitle.setText(strTitle);
        txtTip.setText(strTip);
        // Example: with both an id and a bitmap set the resource is shown; with neither the image
        // view is set GONE and takes no space.
        if (0 != iImageTipID || null != bitmapImageTip) {
            if (0 != iImageTipID) {
                imageTip.setImageResource(iImageTipID);
            } else {
                imageTip.setImageBitmap(bitmapImageTip);
            }
        } else {
            imageTip.setVisibility(View.GONE);
        }
        // Labels and listeners are bound last, after every view has been looked up.
        txtLeft.setText(strLeft);
        btnLeft.setOnClickListener(onClickListenerLeft);
        txtRight.setText(strRight);
        btnRight.setOnClickListener(onClickListenerRight);
    }
}
