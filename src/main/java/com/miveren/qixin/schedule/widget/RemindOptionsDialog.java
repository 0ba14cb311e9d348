/*
 * Shows a bottom-anchored, full-width sheet with a cancel button and three remind options (unread,
 * all, custom), all dispatched by view id in a single onClick. Cancel closes the dialog, and so
 * does a tap outside.
 */
package com.miveren.qixin.schedule.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miveren.qixin.AppResources;

public class RemindOptionsDialog extends Dialog implements View.OnClickListener {
    private TextView cancelButton, remindUnreadButton, remindAllButton, remindCustomButton;

    public RemindOptionsDialog(@NonNull Context context) {
        // Only the context comes from the caller; the style is always the shared schedule dialog
        // style.
        super(context, AppResources.Style.scheduledialog);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == AppResources.IdRes2.tv_cancel) {
            dismiss();
        } else if (id == AppResources.IdRes2.tv_remind_unread) {

        } else if (id == AppResources.IdRes2.tv_remind_all){

        } else if (id == AppResources.IdRes2.tv_remind_custom){

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates layout_dialog_hurry and looks up its tv_cancel and tv_remind_* ids. Renaming an
        // id in that layout therefore affects this dialog too.
        setContentView(AppResources.LayoutRes2.layout_dialog_hurry);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        // Outside taps cancel the dialog.
        setCanceledOnTouchOutside(true);

        cancelButton = findViewById(AppResources.IdRes2.tv_cancel);
        remindUnreadButton = findViewById(AppResources.IdRes2.tv_remind_unread);
        remindAllButton = findViewById(AppResources.IdRes2.tv_remind_all);
        remindCustomButton = findViewById(AppResources.IdRes2.tv_remind_custom);

        cancelButton.setOnClickListener(this);
        remindUnreadButton.setOnClickListener(this);
        remindAllButton.setOnClickListener(this);
        remindCustomButton.setOnClickListener(this);
    }
}
