/*
 * Builds and shows a themed AlertDialog that announces an app update. setUpdateVersionButton and
 * setCloseButton only store text, the forced-update flag and click listeners. show then sets the
 * custom layout on the dialog window, looks up its views and applies the stored values. Because
 * the views are found only inside show, configuration has to happen before show is called. A null
 * listener passed to either setter is replaced by one that closes the dialog.
 */
package com.miveren.qixin.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.text.method.ScrollingMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.R;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.rfutils.utils.StringUtils;

public class UpdateVersionDialog {

    private AlertDialog dlg;
    private Window window;
    private View.OnClickListener onClickListener;
    private View.OnClickListener onClickListenerKnow;
    private DialogInterface.OnCancelListener onCancelClickListener;
    private LinearLayout updateVersionCloseLinearLayout;
    private LinearLayout knowLinearLayout;
    private TextView updateContentTextView;
    private TextView enforceTextView;
    private TextView updateHintTextView;
    private String updateHint;
    private SimpleDraweeView updateVersionImageView;
    private String updateVersionContent;
    private Context mContext;

    private String imageUrl = "res:// com.miveren.qixin /" + R.drawable.my_favorite;

    public UpdateVersionDialog(Context context) {
        super();
        // Wrapping the context applies the dialog style to everything the builder creates.
        dlg = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MiverenDialogStyle)).create();
        mContext = context;
    }

    /**
     * cancel runs the dialog's cancel listener, if one is set, and dismiss then removes the
     * window.
     */
    public void close() {
        dlg.cancel();
        dlg.dismiss();
    }

    public UpdateVersionDialog setCloseButton(final View.OnClickListener onClickListener) {
        if (onClickListener == null) {
            this.onClickListener = (v) -> close();
        } else {
            this.onClickListener = onClickListener;
        }
        return this;
    }

    /**
     * Unlike the other setters, this applies straight to the dialog, so it works before or after
     * show.
     */
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        if (dlg != null) {
            dlg.setOnKeyListener(onKeyListener);
        }
    }

    /**
     * When true, show hides the close control, leaving the update layout as the only clickable
     * action.
     */
    private boolean enforce = false;

    public UpdateVersionDialog setUpdateVersionButton(String dialogText, String okText, boolean enforceUpdata, View.OnClickListener onClickListener) {
        this.updateVersionContent = dialogText;
        // The fixed suffix is always appended, even when okText is null, so the fallback title in
        // show is only reached when this setter was never called.
        this.updateHint = okText + "更新说明";
        this.enforce = enforceUpdata;
        if (onClickListener == null) {
            this.onClickListenerKnow = (v) -> close();
        } else {
            this.onClickListenerKnow = onClickListener;
        }
        return this;
    }

    public void show() {
        // The dialog must be shown before its window content is replaced; setContentView then
        // swaps in the custom layout so the later findViewById calls can find its views.
        dlg.show();
        dlg.setCanceledOnTouchOutside(false);
        window = dlg.getWindow();
        // The AlertDialog window can carry FLAG_ALT_FOCUSABLE_IM, which keeps it from working with
        // the soft keyboard; clearing the flag removes that.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(R.layout.update_version_dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        // alpha 1 keeps the dialog fully opaque, while dimAmount 0.5 half-darkens what lies behind
        // it once FLAG_DIM_BEHIND is added below.
        lp.alpha = 1f;
        lp.dimAmount = 0.5f;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // 设置对话框的透明度
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        knowLinearLayout = window.findViewById(R.id.update_version_layout);
        updateVersionImageView = window.findViewById(R.id.update_version_imageview);
        updateContentTextView = window.findViewById(R.id.update_content_textview);
        updateHintTextView = window.findViewById(R.id.update_hint_textview);
        updateVersionCloseLinearLayout = window.findViewById(R.id.update_version_close_layout);
        enforceTextView = window.findViewById(R.id.update_version_textview);
        // In both branches touches outside the dialog do not dismiss it; only the visibility of
        // the close control and the label text differ.
        if (enforce) {
            updateVersionCloseLinearLayout.setVisibility(View.GONE);
            enforceTextView.setText(mContext.getResources().getString(R.string.qiangzhishengji));
            dlg.setCanceledOnTouchOutside(false);
        } else {
            updateVersionCloseLinearLayout.setVisibility(View.VISIBLE);
            enforceTextView.setText(mContext.getResources().getString(R.string.shengji));
            dlg.setCanceledOnTouchOutside(false);
        }
        // 如果自定义title的值不为空，则使用自定义title
        if (StringUtils.isNotEmpty(updateHint)) {
            updateHintTextView.setText(updateHint);
        } else {
            // 如果没有自定title，则使用默认的title

            updateHintTextView.setText(mContext.getString(R.string.gengxinneirong));

        }
        // 设置按钮
        knowLinearLayout.setOnClickListener(onClickListenerKnow);
        updateVersionCloseLinearLayout.setOnClickListener(onClickListener);
        // Lets update notes longer than the text view scroll inside it instead of being cut off.
        updateContentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        updateContentTextView.setText(updateVersionContent);
        FileUtils3.getResourceUri(R.drawable.update_version);
        // The SimpleDraweeView loads the bundled update image through a resource URI.
        updateVersionImageView.setImageURI(FileUtils3.getResourceUri(R.drawable.update_version));

    }

}
