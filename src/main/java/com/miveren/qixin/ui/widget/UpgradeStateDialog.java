/*
 * Builds and shows a themed version-upgrade dialog. The setters store the text, image id, enforce
 * flag and click listeners in fields, and show() later puts the upgrade layout into the dialog
 * window, finds its views and applies those fields. The setters must therefore be called before
 * show(), because nothing reads the fields again afterwards. When enforce is true the close area
 * is hidden, so only the confirm area is left, and its listener defaults to close().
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.utils.FileUtils3;
import com.miveren.rfutils.utils.StringUtils;

public class UpgradeStateDialog {
    private Context mContext;
    private AlertDialog dlg;

    private View.OnClickListener onClickListener;
    private DialogInterface.OnCancelListener onCancelClickListener;
    private Window window;
    private View.OnClickListener onClickListenerKnow;
    /*
     * 
     * *************************自定义弹框界面*************************************
     */

    private LinearLayout updateVersionCloseLinearLayout;
    private TextView enforceTextView;
    private TextView updateHintTextView;
    private String imageUrl ="res:// com.miveren.qixin /"+ AppResources.DrawableRes2.my_favorite;
    private TextView updateContentTextView;
    private String updateVersionContent;
    private String updateHint;
    private ImageView updateVersionImageView;
    private LinearLayout knowLinearLayout;
    private boolean enforce = false;

    public UpgradeStateDialog(Context context) {
        // The AlertDialog is created once here, with the dialog style wrapped around the caller's
        // context, and every later call works on this single instance.
        dlg = new AlertDialog.Builder(new ContextThemeWrapper(context, AppResources.StyleRes2.MiverenDialogStyle)).create();
        this.mContext = context;
    }

    /**
     * cancel() runs the dialog's cancel handling, including any OnCancelListener, before dismiss()
     * removes it.
     */
    public void close() {
        dlg.cancel();
        dlg.dismiss();
    }


    /**
     * A null listener falls back to simply closing the dialog. The stored listener is attached to
     * the close area only inside show().
     */
    public UpgradeStateDialog setCloseButton(View.OnClickListener onClickListener) {
        if (onClickListener == null) {
            this.onClickListener = v -> close();
        } else {
            this.onClickListener = onClickListener;
        }
        return this;
    }
    
    /**
     * This attaches directly to the dialog, so unlike the other setters it takes effect whether it
     * is called before or after show().
     */
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        if (dlg != null) {
            dlg.setOnKeyListener(onKeyListener);
        }
    }

//versionContent：更新内容
//hint:版本号
    public UpgradeStateDialog setUpdateVersionButton(String versionContent, String hint, boolean isEnforce,
                                                     View.OnClickListener clickListenerKnow) {
        updateVersionContent = versionContent;
        // A fixed suffix is appended to the hint, so hint "2.1" gives "2.1更新说明". Because of the
        // concatenation this value is never empty, even for a null hint.
        updateHint = hint + "更新说明";
        enforce = isEnforce;
        if (clickListenerKnow == null) {
            onClickListenerKnow = v -> close();
        } else {
            onClickListenerKnow = clickListenerKnow;
        }
        return this;
    }



    private String updateEnforceText;
    private int imageId;
    
    /**
     * Unlike the other overload, this keeps the hint as given and adds a label for the confirm
     * area and an image resource id. It leaves the enforce flag unchanged.
     */
    public UpgradeStateDialog setUpdateVersionButton(String versionContent, String hint, String enforceText,
                                                     int imageId, View.OnClickListener clickListenerKnow) {
        updateVersionContent = versionContent;
        updateHint = hint;
        updateEnforceText = enforceText;
        this.imageId = imageId;
        if (clickListenerKnow == null) {
            onClickListenerKnow = v -> close();
        } else {
            onClickListenerKnow = clickListenerKnow;
        }
        return this;
    }

    public void show() {
        // The dialog is shown before its window is customised. setContentView below replaces the
        // builder's default content, and the views are looked up only after that call.
        dlg.show();
        dlg.setCanceledOnTouchOutside(false);

        window = dlg.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        /* ****************自定义************* */
        window.setContentView(AppResources.LayoutRes2.upgrade_state_dialog);
        // The content is fully opaque and the background is half-dimmed, which takes effect once
        // FLAG_DIM_BEHIND is added below. The window is centred horizontally and requested in
        // portrait.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f; // 透明度
        lp.dimAmount = 0.5f; // 黑暗度
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        knowLinearLayout = window.findViewById(AppResources.IdRes2.update_version_layout);
        updateVersionImageView = window.findViewById(AppResources.IdRes2.update_version_imageview);
        updateContentTextView = window.findViewById(AppResources.IdRes2.update_content_textview);
        updateHintTextView = window.findViewById(AppResources.IdRes2.update_hint_textview);
        updateVersionCloseLinearLayout = window.findViewById(AppResources.IdRes2.update_version_close_layout);
        enforceTextView = window.findViewById(AppResources.IdRes2.update_version_textview);

        // Enforced upgrades hide the close area, so the user can act only through the confirm
        // area.
        if (enforce) {
            updateVersionCloseLinearLayout.setVisibility(View.GONE);
        } else {
            updateVersionCloseLinearLayout.setVisibility(View.VISIBLE);
        }
        // Falls back to a string resource when no hint was set or when the second setter received
        // an empty one.
        if (StringUtils.isNotEmpty(updateHint)) {
            updateHintTextView.setText(updateHint);
        } else {
            updateHintTextView.setText(mContext.getString(AppResources.StringRes.gengxinneirong));
        }
        // Without a custom label, the confirm text comes from a string resource id.
        if (StringUtils.isNotEmpty(updateEnforceText)) {
            enforceTextView.setText(updateEnforceText);
        }else{
            enforceTextView.setText(AppResources.StringRes.shengji);
        }
        dlg.setCanceledOnTouchOutside(false);
        knowLinearLayout.setOnClickListener(onClickListenerKnow);
        updateVersionCloseLinearLayout.setOnClickListener(onClickListener);
        // The scrolling movement method lets long release notes scroll inside the text view
        // instead of making the dialog taller.
        updateContentTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
        updateContentTextView.setText(updateVersionContent);
        // An image id of 0, the field's default, means none was supplied, so a drawable is loaded
        // by URI instead.
        if (imageId != 0) {
            updateVersionImageView.setImageResource(imageId);
        } else {
            updateVersionImageView.setImageURI(FileUtils3.getResourceUri(AppResources.DrawableRes2.update_version));
        }
    }
}
