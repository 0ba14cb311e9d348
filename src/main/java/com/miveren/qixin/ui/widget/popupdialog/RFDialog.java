/*
 * A confirm-style popup with two buttons. Chained setters only store text, image, labels and
 * listeners in fields. show() opens the inherited dialog, loads popup_dialog_white into its
 * window, looks up the views and copies the stored values into them. Views exist only after
 * show(), so the colour setters depend on that call. A touch that reaches the window's decor view
 * cancels the dialog.
 */
package com.miveren.qixin.ui.widget.popupdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.miveren.qixin.R;

public class RFDialog extends BaseDialogWindow {

    private TextView txtTip;

    private TextView txtFamily;

    /**
     * A value of 0 means no drawable resource was given. A non-zero id takes priority over
     * bitmapImageTip in show().
     */
    private int iImageTipID = 0;

    private Bitmap bitmapImageTip = null;

    private ImageView imageTip;

    private LinearLayout btnLeft;
    private LinearLayout btnRight;
    private TextView txtLeft;
    private TextView txtRight;
    private TextView tv_customer_work_time;
    private String strTip;
    private String strCustomer;
    private String strFamily;
    private SpannableStringBuilder builder;
    private SpannableStringBuilder shareBuilder;
    /**
     * These are the default button labels. setLeftButton and setRightButton replace them.
     */
    private String strLeft = "确定";
    private String strRight = "取消";

    private Context mContext;

    /**
     * These stay null until the matching button setter runs. show() attaches whatever value they
     * hold at that moment.
     */
    private View.OnClickListener onClickListenerLeft;
    private View.OnClickListener onClickListenerRight;
    private DialogInterface.OnCancelListener mCancelListener;

    public RFDialog(Context context) {
        mContext = context;
        initWindow(context);
    }

    /**
     * cancel() runs before dismiss(), so a cancel listener registered in show() is notified when a
     * button closes the dialog.
     */
    public void close() {
        dlg.cancel();
        dlg.dismiss();
    }

    /**
     * This returns only the plain-string content. Text supplied through the SpannableStringBuilder
     * overload is not returned here.
     */
    public String getContent() {
        return strTip;
    }

    /**
     * This is kept apart from strTip. show() applies it after strTip, so it wins when both are
     * set.
     */
    public RFDialog setContent(final SpannableStringBuilder builder) {
        this.builder = builder;
        return this;
    }
    public String getStrCustomer(){
        return strCustomer;
    }

    public RFDialog setContent(final String strTip) {
        this.strTip = strTip;
        return this;
    }

    public RFDialog setCustomerText(String strCustomer) {
        this.strCustomer = strCustomer;
        return this;
    }

    public RFDialog setFamily(String strFamily) {
        this.strFamily = strFamily;
        return this;
    }


    public RFDialog setImageTip(int iImageTipID) {
        this.iImageTipID = iImageTipID;
        return this;
    }

    public RFDialog setImageTip(Bitmap bitmap) {
        this.bitmapImageTip = bitmap;
        return this;
    }

    /**
     * text must not be null because toString() is called on it. A null listener is replaced by one
     * that just closes the dialog.
     */
    public RFDialog setLeftButton(final CharSequence text, final View.OnClickListener listener) {
        strLeft = text.toString();
        if (listener == null) {
            onClickListenerLeft = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    close();
                }
            };
        } else
            onClickListenerLeft = listener;
        return this;
    }

    /**
     * A null listener is ignored, so any listener set earlier is kept.
     */
    public RFDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (listener != null) {
            mCancelListener = listener;
        }
        return this;
    }

    public RFDialog setRightButton(final CharSequence text, final View.OnClickListener listener) {
        strRight = text.toString();
        if (listener == null) {
            onClickListenerRight = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    close();
                }
            };
        } else
            onClickListenerRight = listener;
        return this;
    }

    /**
     * This uses the same txtFamily view as setFamily. show() applies it second, so this text
     * replaces the family string when both are set.
     */
    public RFDialog setShareGroupChat(SpannableStringBuilder shareBuilder) {
        this.shareBuilder = shareBuilder;
        return this;
    }


    /**
     * Call this only after show(), because txtLeft and txtRight are assigned there. Each later
     * show() looks up new views, so the colour must be set again.
     */
    public RFDialog setTextLeftColor(int color) {
        txtLeft.setTextColor(color);
        return this;
    }

    public RFDialog setTextRightColor(int color) {
        txtRight.setTextColor(color);
        return this;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void show() {
        // The window content is set only after dlg.show(). Every call to show() loads the layout
        // again and binds the current field values.
        dlg.show();
        dlg.setCanceledOnTouchOutside(true);
        initWindow();
        // 设置窗口的内容页面,popup_dialog_white.xml文件中定义view内容
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.popup_dialog_white);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        window.setAttributes(lp);
        // 设置背景颜色透明度
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        txtTip = window.findViewById(R.id.txtTip);
        txtFamily = window.findViewById(R.id.job_family_relation);
        imageTip = window.findViewById(R.id.imageTip);
        btnLeft = window.findViewById(R.id.btnLeft);
        btnRight = window.findViewById(R.id.btnRight);
        txtLeft = window.findViewById(R.id.txtLeft);
        txtRight = window.findViewById(R.id.txtRight);
        tv_customer_work_time = window.findViewById(R.id.tv_customer_work_time);

        // Both branches write to txtFamily and the later one overwrites. If neither value is set,
        // the view keeps the visibility given by the layout.
        if (null != strFamily) {
            txtFamily.setVisibility(View.VISIBLE);
            txtFamily.setText(strFamily);
        }
        if (null != shareBuilder) {
            txtFamily.setVisibility(View.VISIBLE);
            txtFamily.setText(shareBuilder);
        }
        if (strTip != null) {
            txtTip.setText(strTip);
        }
        if (builder != null) {
            txtTip.setText(builder);
        }
        if (strCustomer != null) {
            tv_customer_work_time.setVisibility(View.VISIBLE);
            tv_customer_work_time.setText(strCustomer);
        }
        // For example, with id 0 and a bitmap, the bitmap is shown. With id 5 and a bitmap,
        // resource 5 is shown. With neither, the image view is removed from the layout.
        if (iImageTipID == 0 && bitmapImageTip == null)
            imageTip.setVisibility(View.GONE);
        else {
            if (iImageTipID == 0)
                imageTip.setImageBitmap(bitmapImageTip);
            else
                imageTip.setImageResource(iImageTipID);
        }
        txtLeft.setText(strLeft);
        btnLeft.setOnClickListener(onClickListenerLeft);
        txtRight.setText(strRight);
        btnRight.setOnClickListener(onClickListenerRight);
        // The listener is registered only when one was supplied, so a null value leaves any
        // earlier dialog listener in place.
        if (mCancelListener != null) {
            dlg.setOnCancelListener(mCancelListener);
        }
        // 点击内容以外的区域时关闭对话框
        dlg.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(dlg.isShowing()){
                    dlg.cancel();
                    dlg.dismiss();
                }
                return true;
            }
        });
    }
}
