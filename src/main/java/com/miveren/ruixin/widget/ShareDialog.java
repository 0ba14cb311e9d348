/*
 * Shows a bottom-anchored share sheet built on one reused AlertDialog. The fluent set...Listener
 * methods store one click listener per share row and one for cancel. show() displays the dialog,
 * installs the popup_dialog_recommend layout, styles the window and binds the stored listeners to
 * views it looks up again each time. Listeners must therefore be set before show(), because a
 * later setter changes nothing until the next show().
 */
package com.miveren.ruixin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.cnpcoa.R;

public class ShareDialog {

    private AlertDialog dialog;

    /**
     * Used only to read the hint string resource in show().
     */
    private Context context;

    /**
     * 窗口对象
     */
    private Window window;

    /**
     * These row views are looked up again in each show(), after the content view has been
     * replaced.
     */
    private RelativeLayout smsLayout;       //短信发送
    private RelativeLayout emailLayout;     //邮箱发送
    private RelativeLayout qqLayout;        //QQ发送
    private RelativeLayout qrLayout;        //二维码分享
    private RelativeLayout wechatLayout;    //微信发送
    private Button abolishButton;           //取消按钮

    //提示信息
    private TextView hintView;

    /**
     * If a listener's setter is never called, the field stays null and its row is bound to null in
     * show().
     */
    private View.OnClickListener smsListener;
    private View.OnClickListener emailListener;
    private View.OnClickListener qqListener;
    private View.OnClickListener qrListener;
    private View.OnClickListener wechatListener;
    private View.OnClickListener abolishListener;

    public ShareDialog(Context context) {
        // The dialog is created once, with MiverenDialogStyle, and reused for each show.
        dialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MiverenDialogStyle)).create();
        this.context = context;
    }

    /**
     * cancel() notifies any cancel listener and dismisses the dialog, so the dismiss() that
     * follows finds it already closed.
     */
    public void dismissDialog(){
        dialog.cancel();
        dialog.dismiss();
    }

    /**
     * Passing null installs a listener that only closes the dialog. The same rule applies to each
     * setter below, and every setter returns this for chaining.
     */
    public ShareDialog setAbolishListener(View.OnClickListener abolishListener) {
        if (abolishListener == null) {
            this.abolishListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();

                }
            };
        } else {
            this.abolishListener = abolishListener;
        }
        return this;
    }

    public ShareDialog setEmailListener(CharSequence title, View.OnClickListener emailListener) {
        if (emailListener == null) {
            this.emailListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            };
        } else {
            this.emailListener = emailListener;
        }

        return this;
    }

    public ShareDialog setQqListener(CharSequence title, View.OnClickListener qqListener) {
        if (qqListener == null) {
            this.qqListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            };
        } else {
            this.qqListener = qqListener;
        }

        return this;
    }

    public ShareDialog setQrListener(CharSequence title, View.OnClickListener qrListener) {
        if (qrListener == null) {
            this.qrListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            };
        } else {
            this.qrListener = qrListener;
        }
        return this;
    }

    public ShareDialog setSmsListener(CharSequence title, View.OnClickListener smsListener) {
        if (smsListener == null) {
            this.smsListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            };
        } else {
            this.smsListener = smsListener;
        }
        return this;
    }

    public ShareDialog setWechatListener(CharSequence title, View.OnClickListener wechatListener) {
        if (wechatListener == null) {
            this.wechatListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            };
        } else {
            this.wechatListener = wechatListener;
        }
        return this;
    }

    public void show() {
        // The dialog is shown before setContentView, so the custom layout replaces the content the
        // AlertDialog sets up when it is first shown.
        dialog.show();
        // A touch outside the sheet cancels it, which closes it just as the default listeners do.
        dialog.setCanceledOnTouchOutside(true);
        window = dialog.getWindow();
        // Clearing this flag lets views inside the dialog receive the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.popup_dialog_recommend);
        // The window is full-width and bottom-centred, and the background behind it is dimmed by
        // half.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f; //透明度
        lp.dimAmount = 0.5f; // 遮罩层，透明度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.screenOrientation = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        smsLayout = window.findViewById(R.id.smsRL);
        emailLayout = window.findViewById(R.id.emailRL);
        qrLayout = window.findViewById(R.id.qr_codeRL);
        wechatLayout = window.findViewById(R.id.wechatRL);
        qqLayout = window.findViewById(R.id.qqRL);
        abolishButton = window.findViewById(R.id.abolish);
        hintView = window.findViewById(R.id.recommend_hint_textview);

        abolishButton.setOnClickListener(abolishListener);
        smsLayout.setOnClickListener(smsListener);
        emailLayout.setOnClickListener(emailListener);
        qrLayout.setOnClickListener(qrListener);
        wechatLayout.setOnClickListener(wechatListener);
        qqLayout.setOnClickListener(qqListener);

        // The hint text and the email row's visibility are reset on every show.
        hintView.setText(context.getResources().getString(R.string.recommend_qixin));
        emailLayout.setVisibility(View.VISIBLE);

    }

}
