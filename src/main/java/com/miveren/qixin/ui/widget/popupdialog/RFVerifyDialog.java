/*
 * Builds a password-verify popup whose setters only store text, an image and two click handlers in
 * fields and return this for chaining, leaving the views untouched. show() opens the inherited
 * dialog, puts the verify layout into its full-screen dimmed window, looks up each view and then
 * copies the stored values onto them. Because views are bound only there, setters called after
 * show() do not change what is displayed, and the public view fields stay null until show() runs.
 */
package com.miveren.qixin.ui.widget.popupdialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;

public class RFVerifyDialog extends BaseDialogWindow {
    private int iImageTipID = 0;

    private Bitmap bitmapImageTip = null;
    private String strContent;
    private String strTip;
    /**
     * Default button labels, kept when the matching button setter is never called.
     */
    private String strLeft = "确定";
    private String strRight = "取消";
    public TextView txtTip;
    public TextView txtContent;
    public EditText contentEd;
    private ImageView imageTip;
    private LinearLayout btnLeft;
    private LinearLayout btnRight;
    private TextView txtLeft;
    private TextView txtRight;

    /**
     * These stay null unless a button setter runs, and show() then installs null on that button,
     * leaving it with no handler.
     */
    private View.OnClickListener onClickListenerLeft;
    private View.OnClickListener onClickListenerRight;

    /**
     * Only the context-taking initWindow runs here; the window itself is set up later in show().
     */
    public RFVerifyDialog(Context context) {
        initWindow(context);
    }

    /**
     * cancel() runs before dismiss(), so a cancel listener registered on dlg is notified as well.
     */
    public void close() {
        dlg.cancel();
        dlg.dismiss();
    }

    public RFVerifyDialog setContent(String s) {
        strContent = s;
        return this;
    }

    /**
     * A nonzero id wins in show() over any bitmap set through the other overload; zero means no
     * resource.
     */
    public RFVerifyDialog setImageTip(int rid) {
        iImageTipID = rid;
        return this;
    }

    public RFVerifyDialog setImageTip(Bitmap bitmap) {
        bitmapImageTip = bitmap;
        return this;
    }

    /**
     * Sets the right button; text must be non-null because toString() is called on it, and a null
     * listener becomes one that just closes the dialog.
     */
    public RFVerifyDialog setNegativeButton(CharSequence text, View.OnClickListener l) {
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

    /**
     * Sets the left button, with the same non-null text and null-listener rules as the right one.
     */
    public RFVerifyDialog setPositiveButton(CharSequence text, View.OnClickListener l) {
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
     * The title is shown in txtTip; there is no separate title view here.
     */
    public RFVerifyDialog setTitle(String s) {
        strTip = s;
        return this;
    }

    public void show() {
        dlg.show();
        // The dialog is already visible when the window is configured below, so layout and
        // attributes apply to a shown dialog.
        dlg.setCanceledOnTouchOutside(true);
        initWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window work with the input method, so the soft
        // keyboard can serve the password field.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(AppResources.LayoutRes.popup_verifypassword_dialog);
        // The window fills the screen, is centred horizontally, fully opaque, and dims whatever
        // lies behind it.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.screenOrientation = 1;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        txtTip = window.findViewById(AppResources.IdRes.txtTip);
        txtContent = window.findViewById(AppResources.IdRes.txtContent);
        // Public so code holding the dialog can read the entered text once show() has bound it.
        contentEd = window.findViewById(AppResources.IdRes.password_ed);
        imageTip = window.findViewById(AppResources.IdRes.imageTip);
        btnLeft = window.findViewById(AppResources.IdRes.btnLeft);
        btnRight = window.findViewById(AppResources.IdRes.btnRight);
        txtLeft = window.findViewById(AppResources.IdRes.txtLeft);
        txtRight = window.findViewById(AppResources.IdRes.txtRight);
        // A null content or tip leaves the layout's own text in place.
        if (null != strContent) {
            txtContent.setText(strContent);
        }
        if (null != strTip) {
            txtTip.setText(strTip);
        }
        // Example: calling setImageTip(id) and setImageTip(bitmap) shows the resource; calling
        // neither hides the image view with GONE so it takes no space.
        if (0 != iImageTipID || null != bitmapImageTip) {
            if (0 != iImageTipID) {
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
