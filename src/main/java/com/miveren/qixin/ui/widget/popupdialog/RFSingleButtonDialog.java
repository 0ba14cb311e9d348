/*
 * Shows a one-button popup built on the white popup layout. The constructor and setters fill
 * fields (tip text, button label, click listener, key listener and an auto-close delay), and
 * nothing reaches the screen until show(). show() opens the dialog, sets its window up full-screen
 * and dimmed, hides the layout's right button and extra views, and writes the stored values into
 * the remaining views. When a delay is set, a main-thread Handler closes the dialog after it.
 */
package com.miveren.qixin.ui.widget.popupdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.miveren.qixin.R;

/**
 * Popup with a tip text and a single button. The setters only store values and show() applies
 * them. The button always closes the dialog before its listener runs.
 */
public class RFSingleButtonDialog extends BaseDialogWindow {

    private TextView txtTip;
    private LinearLayout btnSingle;
    private TextView txtSingle;
    private CharSequence strTip;
    /**
     * Label used when setNegativeButton is never called.
     */
    private String strButton = "确定";
    /**
     * 0 means no auto-close; show() schedules a close only for values above 0.
     */
    private long closeDelayMillis = 0;
    private View.OnClickListener onClickListener;
    private DialogInterface.OnKeyListener onKeyListener;

    public RFSingleButtonDialog(Context context) {
        initWindow(context);
    }

    /**
     * cancel() runs any cancel listener the dialog has before dismiss(); dismiss() alone, below,
     * skips it.
     */
    public void close() {
        dlg.cancel();
        dlg.dismiss();
    }

    public void dismiss() {
        dlg.dismiss();
    }

    public boolean isShowing() {
        return dlg.isShowing();
    }

    public RFSingleButtonDialog setContent(final CharSequence strTip) {
        this.strTip = strTip;
        return this;
    }

    /**
     * Sets the tip text, and the dialog closes by itself delayMillis after show().
     */
    public RFSingleButtonDialog setContentDelay(final CharSequence strTip, long delayMillis) {
        this.strTip = strTip;
        this.closeDelayMillis = delayMillis;
        return this;
    }

    public RFSingleButtonDialog setNegativeButton(final CharSequence text, final View.OnClickListener listener) {
        // text must not be null, since toString() is called on it at once.
        strButton = text.toString();
        onClickListener = listener;
        return this;
    }

    /**
     * Applied to the dialog now and kept, so show() sets it again on the dialog it opens.
     */
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
        dlg.setOnKeyListener(onKeyListener);
    }

    /**
     * Callers must run on API 21 or higher to call show().
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void show() {
        // The content view is set only after the dialog is shown, so each show() inflates the
        // layout again and the view fields below are looked up afresh.
        dlg.show();
        dlg.setCanceledOnTouchOutside(false);
        initWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.popup_dialog_white);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The white popup layout holds two buttons; the left one is this dialog's only button.
        txtTip = window.findViewById(R.id.txtTip);
        btnSingle = window.findViewById(R.id.btnLeft);
        txtSingle = window.findViewById(R.id.txtLeft);
        window.findViewById(R.id.btnRight).setVisibility(View.GONE);
        window.findViewById(R.id.job_family_relation).setVisibility(View.GONE);
        window.findViewById(R.id.tv_customer_work_time).setVisibility(View.GONE);
        ((ImageView) window.findViewById(R.id.imageTip)).setVisibility(View.GONE);
        // A null tip leaves whatever text the layout itself holds.
        if (strTip != null) {
            txtTip.setText(strTip);
        }
        txtSingle.setText(strButton);
        // The listener gets the clicked button view, and runs after the dialog has already closed.
        btnSingle.setOnClickListener(v -> {
            close();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
        if (onKeyListener != null) {
            dlg.setOnKeyListener(onKeyListener);
        }
        if (closeDelayMillis > 0) {
            // Each show() posts its own timer and none is removed; the isShowing() check keeps a
            // dialog already closed by its button from being closed twice. Example:
            // setContentDelay(text, 2000) closes it 2 s after show().
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (dlg.isShowing()) {
                    close();
                }
            }, closeDelayMillis);
        }
    }
}
