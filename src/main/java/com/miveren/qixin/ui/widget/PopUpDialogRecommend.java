/*
 * Shows a full-width dialog anchored to the bottom of the screen, with five tappable rows (SMS,
 * email, QR code, WeChat, QQ) and a hint text. Callers chain the set…Button methods to store one
 * click listener per row, then call show(), which puts the layout into the dialog window, looks up
 * the rows and attaches the stored listeners. The setters must run before show(), because
 * listeners stored afterwards are never attached. A row whose setter was never called gets a null
 * listener. close() is the shared way to take the dialog down.
 */
package com.miveren.qixin.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;

public class PopUpDialogRecommend {
    /**
     * Created in the constructor but given its content only inside show(), so the row views exist
     * only after show() has run.
     */
    private AlertDialog dlg;
    private Context mContext;
    private Window window;
    private RelativeLayout rlSms;
    private RelativeLayout rlEmail;
    private RelativeLayout rlQRCode;
    private RelativeLayout rlWechat;
    private RelativeLayout rlQQ;
    private TextView recommendHintTextView;
    private View.OnClickListener onClickListenerSms;
    private View.OnClickListener onClickListenerEmail;
    private View.OnClickListener onClickListenerQRCode;
    private View.OnClickListener onClickListenerWechat;
    private View.OnClickListener onClickListenerQQ;

    public PopUpDialogRecommend(Context context) {
        // Wrapping the context applies the dialog style to the builder; the plain context is kept
        // separately for the string lookup in show().
        dlg = new AlertDialog.Builder(new ContextThemeWrapper(context, AppResources.Style.MiverenDialogStyle)).create();
        mContext = context;
    }

    /**
     * Serves as the default action of every row; cancel() lets a cancel listener run, and
     * dismiss() then makes sure the dialog is gone.
     */
    public void close() {
        dlg.cancel();
        dlg.dismiss();
    }

    public PopUpDialogRecommend setEmailButton(CharSequence charSequence, View.OnClickListener listener) {
        // A null listener is replaced by one that only closes the dialog, so tapping the row
        // always does something; the same pattern repeats in the four setters below, and each
        // returns this for chaining.
        if (listener == null)
            onClickListenerEmail = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            };
        else
            onClickListenerEmail = listener;
        return this;
    }

    public PopUpDialogRecommend setQQButton(CharSequence charSequence, View.OnClickListener listener) {
        if (listener == null)
            onClickListenerQQ = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            };
        else
            onClickListenerQQ = listener;
        return this;
    }

    public PopUpDialogRecommend setQRCodeButton(CharSequence charSequence, View.OnClickListener listener) {
        if (listener == null)
            onClickListenerQRCode = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            };
        else
            onClickListenerQRCode = listener;
        return this;
    }
    public PopUpDialogRecommend setSmsButton(CharSequence charSequence, View.OnClickListener listener) {
        if (listener == null)
            onClickListenerSms = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            };
        else
            onClickListenerSms = listener;
        return this;
    }

    public PopUpDialogRecommend setWechatButton(CharSequence charSequence, View.OnClickListener listener) {
        if (listener == null)
            onClickListenerWechat = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    close();
                }
            };
        else
            onClickListenerWechat = listener;
        return this;
    }


    /**
     * The dialog is shown before its content is set, so the window exists when setContentView and
     * the findViewById calls below run; each call to show() inflates the layout again and looks up
     * the rows afresh.
     */
    public void show() {
        dlg.show();
        dlg.setCanceledOnTouchOutside(true);
        window = dlg.getWindow();

        // Clearing this flag lets the dialog window interact with the soft input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(AppResources.LayoutRes2.popup_dialog_recommend);
        // Full width, content height, bottom-centred gravity and a 50% dim behind give the dialog
        // its bottom-sheet placement.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 1.0f;
        wl.dimAmount = 0.5f;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        wl.screenOrientation = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        window.setAttributes(wl);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 背景变暗

        // These IDs must exist in the inflated layout; a missing one leaves the field null, and
        // the setOnClickListener calls below would throw.
        rlSms = window.findViewById(AppResources.IdRes2.smsRL);
        rlEmail = window.findViewById(AppResources.IdRes2.emailRL);
        rlQRCode = window.findViewById(AppResources.IdRes2.qr_codeRL);
        rlWechat = window.findViewById(AppResources.IdRes2.wechatRL);
        rlQQ = window.findViewById(AppResources.IdRes2.qqRL);
        recommendHintTextView = window.findViewById(AppResources.IdRes2.recommend_hint_textview);

        rlSms.setOnClickListener(onClickListenerSms);
        rlEmail.setOnClickListener(onClickListenerEmail);
        rlQRCode.setOnClickListener(onClickListenerQRCode);
        rlWechat.setOnClickListener(onClickListenerWechat);
        rlQQ.setOnClickListener(onClickListenerQQ);
        // The hint is read through the original context's resources, not through the themed
        // wrapper.
        String ruixinHintStr = mContext.getResources().getString(AppResources.StringRes.recommend_qixin);
        recommendHintTextView.setText(ruixinHintStr);
        // The email row is forced visible whatever the layout's own setting is.
        rlEmail.setVisibility(View.VISIBLE);
    }

}
