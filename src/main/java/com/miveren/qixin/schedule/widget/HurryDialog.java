/*
 * Shows a bottom-anchored, full-width sheet with three remind options (unread, all, custom) and a
 * cancel button. All four buttons are routed through one onClick that branches on view id. Cancel
 * closes the dialog, and because setCanceledOnTouchOutside is true, a tap outside closes it as
 * well.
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

public class HurryDialog extends Dialog implements View.OnClickListener {
    private TextView cancelButton, remindUnreadButton, remindAllButton, remindCustomButton;

    public HurryDialog(@NonNull Context context) {
        // The theme is fixed to the shared schedule dialog style, so callers supply only the
        // context.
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
        setContentView(AppResources.LayoutRes2.layout_dialog_hurry);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        // Unlike the cycle dialogs, a tap outside cancels this one.
        setCanceledOnTouchOutside(true);

        cancelButton = findViewById(AppResources.IdRes2.tv_cancel);
        remindUnreadButton = findViewById(AppResources.IdRes2.tv_remind_unread);
        remindAllButton = findViewById(AppResources.IdRes2.tv_remind_all);
        remindCustomButton = findViewById(AppResources.IdRes2.tv_remind_custom);

        // Each button sends its clicks to onClick, which tells them apart by view id.
        cancelButton.setOnClickListener(this);
        remindUnreadButton.setOnClickListener(this);
        remindAllButton.setOnClickListener(this);
        remindCustomButton.setOnClickListener(this);
    }
}
