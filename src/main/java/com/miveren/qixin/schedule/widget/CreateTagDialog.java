/*
 * Shows a centred, full-width dialog with a text field, a cancel button and an add button. Cancel
 * closes the dialog. Add hands the text field itself to the caller's click listener and leaves the
 * dialog open, so the caller reads the text and decides when to dismiss. A text watcher toggles
 * whether add accepts taps: text makes it clickable, and an empty field makes it unclickable.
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

public class CreateTagDialog extends Dialog implements View.OnClickListener {
    private TextView cancelButton, addButton;
    private TextView titleView;
    private EditText tagInput;

    /**
     * Receives the EditText, not a string, as its View argument. It may be null, in which case add
     * does nothing.
     */
    private View.OnClickListener confirmListener;

    public CreateTagDialog(@NonNull Context context, int themeResId, View.OnClickListener listener) {
        super(context, themeResId);
        this.confirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == AppResources.IdRes2.tv_cancel) {
            dismiss();
        } else if (id == AppResources.IdRes2.tv_add) {

            if (confirmListener != null) {
                // There is no dismiss here, unlike cancel, so closing the dialog after add is up
                // to the caller.
                confirmListener.onClick(tagInput);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.layout_dialog_create_tag);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // Taps outside the window do not close it.
        setCanceledOnTouchOutside(false);

        tagInput = findViewById(AppResources.IdRes2.et_tag);
        cancelButton = findViewById(AppResources.IdRes2.tv_cancel);
        addButton = findViewById(AppResources.IdRes2.tv_add);

        // setOnClickListener also makes the view clickable, so add accepts taps with an empty
        // field until the first edit runs the watcher below.
        addButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        tagInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "a" and then deleting it leaves length 0 and disables taps
                // again.
                if (s.length() > 0) {
                    addButton.setClickable(true);
                } else {
                    addButton.setClickable(false);
                }
            }
        });
    }
}
