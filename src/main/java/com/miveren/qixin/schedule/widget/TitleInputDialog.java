/*
 * Shows a bottom-anchored, full-width dialog for entering a title. Sure passes the EditText to the
 * caller's click listener and then closes the dialog; cancel only closes it. A text watcher makes
 * sure unclickable while the field is empty and clickable once it has text. Outside taps do not
 * close the dialog.
 */
package com.miveren.qixin.schedule.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miveren.qixin.AppResources;

public class TitleInputDialog extends Dialog implements View.OnClickListener {
    private TextView cancelButton, sureButton;
    private EditText titleInput;

    /**
     * Receives the EditText itself as its View argument, so the caller reads the title from it. It
     * may be null.
     */
    private View.OnClickListener confirmListener;

    public TitleInputDialog(@NonNull Context context, View.OnClickListener listener) {
        super(context, AppResources.Style.scheduledialog);
        this.confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == AppResources.IdRes2.tv_cancel) {
            dismiss();
        } else if (id == AppResources.IdRes2.tv_sure) {

            if (confirmListener != null) {
                confirmListener.onClick(titleInput);
            }

            // Closes the dialog even without a listener, and only after the listener has run.
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.layout_dialog_schedule_title_alert);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);

        cancelButton = findViewById(AppResources.IdRes2.tv_cancel);
        titleInput = findViewById(AppResources.IdRes2.et_title);
        sureButton = findViewById(AppResources.IdRes2.tv_sure);

        cancelButton.setOnClickListener(this);
        // setOnClickListener makes sure clickable, so it accepts taps with an empty field until
        // the first edit runs the watcher.
        sureButton.setOnClickListener(this);

        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, clearing the last character gives length 0 and blocks taps until
                // text is typed again.
                if (s.length() > 0) {
                    sureButton.setClickable(true);
                } else {
                    sureButton.setClickable(false);
                }
            }
        });
    }
}
