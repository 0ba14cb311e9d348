/*
 * Shows a bottom dialog with a message, a text field carrying the given hint, and cancel and
 * confirm texts. Cancel dismisses the dialog. Confirm passes the EditText itself to the listener
 * so the caller can read the typed text, then dismisses. A TextWatcher turns the confirm text's
 * clickability on and off as the field becomes empty or non-empty.
 */
package com.miveren.qixin.schedule.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miveren.qixin.AppResources;

public class RefuseReasonDialog extends Dialog implements View.OnClickListener {
    private TextView cancelText;

    private TextView sureText;

    private EditText titleEdit;

    private TextView messageText;

    private View.OnClickListener sureListener;

    private String message;

    private String hint;

    public RefuseReasonDialog(@NonNull Context context, View.OnClickListener sureListener,
            String message, String hint) {
        super(context, AppResources.Style.scheduledialog);
        this.sureListener = sureListener;
        this.message = message;
        this.hint = hint;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes2.tv_cancel) {
            this.dismiss();
        } else if (id == AppResources.IdRes2.tv_sure) {
            if (sureListener != null) {
                // The EditText is passed instead of the clicked view so the listener can read the
                // input. The listener runs before the dismiss below.
                sureListener.onClick(titleEdit);
            }
            // This dismiss runs whether or not a listener is set.
            this.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.layout_dialog_schedule_refuse_reason_alert);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(false);

        cancelText = findViewById(AppResources.IdRes2.tv_cancel);
        titleEdit = findViewById(AppResources.IdRes2.et_title);
        sureText = findViewById(AppResources.IdRes2.tv_sure);
        messageText = findViewById(AppResources.IdRes2.tv);
        messageText.setText(message);
        titleEdit.setHint(hint);
        cancelText.setOnClickListener(this);
        sureText.setOnClickListener(this);
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check reruns after every edit. Clearing the field makes confirm unclickable
                // again. Until the first edit, confirm keeps the clickable state that
                // setOnClickListener gave it.
                if (s.length() > 0) {
                    sureText.setClickable(true);
                } else {
                    sureText.setClickable(false);
                }
            }
        });
    }
}
