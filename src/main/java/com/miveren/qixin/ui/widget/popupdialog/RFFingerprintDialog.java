/*
 * A fingerprint prompt that the back key cannot close. It shows a tip text, an optional image, a
 * status line, a cancel button and a hidden password button. Setters store text and listeners
 * before show(), which loads fingerprint_dialog and binds them. After that, setStatus shows a red
 * message and shakes it, and showInputPswBtn or hideInputPswBtn toggles the second button. The
 * constructor casts the context to Activity to read the screen density, which sets the pixel pivot
 * of the shake rotation.
 */
package com.miveren.qixin.ui.widget.popupdialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miveren.qixin.R;
import com.miveren.qixin.utils.ThemeUtils;

public class RFFingerprintDialog extends BaseDialogWindow {

    private TextView txtTip;

    private int iImageTipID = 0;

    private Bitmap bitmapImageTip = null;

    private ImageView imageTip;
    private TextView txtStatus;

    private LinearLayout btnCancel;
    /**
     * txtCancel and txtInput are public but assigned only in show(), so they are null before it.
     */
    public TextView txtCancel;

    private LinearLayout btnInput;
    public TextView txtInput;
    private View verticalLine;

    private String strTip;
    private String strCancel = "取消";
    private String strInputpwd = "输入密码";
    private View.OnClickListener onClickListenerBtn;
    private View.OnClickListener onClickListenerInputPswBtn;

    private Context context;

    /**
     * 异常次数
     */
    private int mCount = 0;
    /**
     * When an animation ends, the opposite rotation starts only while this is true. Otherwise a
     * shake plays mra once.
     */
    private boolean mNeedShake = false;
    private boolean mStartShake = false;
    /**
     * 抖动幅度变化倍数
     */
    private final static float DEGREE_0 = 1.8f;
    private final static float DEGREE_1 = -2f;
    private final static float DEGREE_2 = 2f;
    private final static float DEGREE_3 = -1.5f;
    private final static float DEGREE_4 = 1.5f;


    /**
     * 动画时长
     */
    private final static int ANIMATION_DURATION = 80;
    /**
     * 图标尺寸，用于计算旋转中心
     */
    private final static int ICON_WIDTH = 80;
    private final static int ICON_HEIGHT = 94;

    /**
     * Dialog是否显示
     */
    public boolean isShow = false;
    float mDensity;


    /**
     * The context must be an Activity, or the cast throws ClassCastException. setCancelable(false)
     * stops the back key from closing the dialog.
     */
    public RFFingerprintDialog(Context context) {
        initWindow(context);
        dlg.setCancelable(false);
        this.context = context;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        mDensity = dm.density;
    }

    /**
     * The index is taken before the increment. For example, with mCount at 6, i is 1 and newDegree
     * is -2, so mra turns from -2 to 2 degrees and mrb from 2 to -2, each over 80 ms.
     */
    private void shakeAnimation(final View v) {
        int i = mCount++ % 5;
        float newDegree = 0f;
        if (i == 0)
            newDegree = DEGREE_0;
        else if (i == 1)
            newDegree = DEGREE_1;
        else if (i == 2)
            newDegree = DEGREE_2;
        else if (i == 3)
            newDegree = DEGREE_3;
        else
            newDegree = DEGREE_4;
        /**
         * 旋转中心取图标尺寸的一半
         */
        final RotateAnimation mra = new RotateAnimation(newDegree, -newDegree, mDensity * ICON_WIDTH / 2,
                mDensity * ICON_HEIGHT / 2);
        final RotateAnimation mrb = new RotateAnimation(-newDegree, newDegree, mDensity * ICON_WIDTH / 2,
                mDensity * ICON_HEIGHT / 2);
        mra.setDuration(ANIMATION_DURATION);
        mrb.setDuration(ANIMATION_DURATION);
        mra.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // The finished animation is reset before the other one starts, so it can be
                // started again on the next swap.
                if (mNeedShake) {
                    mra.reset();
                    v.startAnimation(mrb);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        mrb.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mNeedShake) {
                    mrb.reset();
                    v.startAnimation(mra);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        v.startAnimation(mra);
    }

    /**
     * This only dismisses and never cancels, so a cancel listener is not called. It also clears
     * isShow.
     */
    public void close() {
        isShow = false;
        dlg.dismiss();
    }

    /**
     * This and the other show and hide methods need show() to have assigned the views first.
     */
    public void hideImageTip() {
        imageTip.setVisibility(View.GONE);
    }

    /**
     * With only the cancel button left visible, it switches to the single-button background.
     * showInputPswBtn restores the left-side background.
     */
    public void hideInputPswBtn() {
        btnCancel.setBackgroundResource(R.drawable.popup_dialog_single_bg_white);
        verticalLine.setVisibility(View.GONE);
        btnInput.setVisibility(View.GONE);
    }

    public void hideStatus() {
        txtStatus.setVisibility(View.GONE);
    }

    public RFFingerprintDialog setContent(final java.lang.String text) {
        strTip = text;
        return this;
    }

    public RFFingerprintDialog setImageTip(int iImageTipID) {
        this.iImageTipID = iImageTipID;
        return this;
    }

    public RFFingerprintDialog setInputPwdButton(
            final CharSequence text,
            final View.OnClickListener listener) {
        strInputpwd = text.toString();
        if (listener == null) {
            onClickListenerInputPswBtn = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    close();
                }
            };
        } else
            onClickListenerInputPswBtn = listener;
        return this;
    }

    public RFFingerprintDialog setNegativeButton(
            final CharSequence text,
            final View.OnClickListener listener) {
        strCancel = text.toString();
        if (listener == null) {
            onClickListenerBtn = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    close();
                }
            };
        } else
            onClickListenerBtn = listener;
        return this;
    }

    /**
     * This does nothing before show() assigns txtStatus. After that, each call sets the text in
     * pure red and starts a shake with the next amplitude.
     */
    public void setStatus(String status) {
        if (null != txtStatus) {
            txtStatus.setText(status);
            txtStatus.setTextColor(Color.rgb(0xff, 0x00, 0x00));
            shakeAnimation(txtStatus);
        }
    }

    /**
     * Together with setCancelable(false), turning off outside touches means only the buttons or
     * close() end the dialog.
     */
    public void show() {
        dlg.show();
        isShow = true;
        dlg.setCanceledOnTouchOutside(false);
        initWindow();
        // 设置窗口的内容页面,fingerprint_dialog.xml文件中定义view内容
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.fingerprint_dialog);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        window.setAttributes(lp);
        // 设置背景颜色透明度
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        txtTip = window.findViewById(R.id.txtTip);
        txtStatus = window.findViewById(R.id.fingerprint_status_tv);
        imageTip = window.findViewById(R.id.imageTip);
        btnCancel = window.findViewById(R.id.btnLeft);
        txtCancel = window.findViewById(R.id.txtLeft);
        btnInput = window.findViewById(R.id.btnRight);
        txtInput = window.findViewById(R.id.txtRight);
        verticalLine = window.findViewById(R.id.verticalLine);
        txtTip.setText(strTip);
        // A non-zero resource id shows that drawable. With id 0 and no bitmap, the image view is
        // removed.
        if (iImageTipID == 0 && bitmapImageTip == null)
            imageTip.setVisibility(View.GONE);
        else {
            if (iImageTipID == 0)
                imageTip.setImageBitmap(bitmapImageTip);
            else
                imageTip.setImageResource(iImageTipID);
        }
        // Each show() resets the status line to the themed string, replacing any earlier setStatus
        // text.
        txtStatus.setText(ThemeUtils.getThemeString(context, R.attr.safetCertification));
        txtCancel.setText(strCancel);
        txtInput.setText(strInputpwd);
        // The password button starts hidden but still gets its listener, so showInputPswBtn only
        // needs to make it visible.
        btnInput.setVisibility(View.GONE);
        btnCancel.setOnClickListener(onClickListenerBtn);
        btnInput.setOnClickListener(onClickListenerInputPswBtn);
    }

    public void showImageTip() {
        imageTip.setVisibility(View.VISIBLE);
    }

    public void showInputPswBtn() {
        btnCancel.setBackgroundResource(R.drawable.popup_dialog_left_bg_white);
        verticalLine.setVisibility(View.VISIBLE);
        btnInput.setVisibility(View.VISIBLE);
    }

    public void showStatus() {
        txtStatus.setVisibility(View.VISIBLE);
    }

}
