/*
 * Shows a bottom-anchored, full-width sheet asking how to apply an edit to a repeating entry.
 * Modify-this reports "THIS" and modify-follow-up reports "FUTURE" to the caller's
 * OnChoiceListener, and each then closes the dialog; cancel only closes it. Before reporting, each
 * choice calls ImMessageUtil.deleteMessage with its own key.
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
import com.miveren.qixin.util.ImMessageUtil;
import com.miveren.qixin.schedule.activity.ScheduleCreateAndEditActivity;

public class CycleModifyDialog extends Dialog implements View.OnClickListener {
    private TextView cancelButton, modifyThisButton, modifyFollowUpButton;
    private ScheduleCreateAndEditActivity.OnChoiceListener optionListener;

    public CycleModifyDialog(@NonNull Context context, ScheduleCreateAndEditActivity.OnChoiceListener optionListener) {
        super(context, AppResources.Style.scheduledialog);
        this.optionListener = optionListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == AppResources.IdRes2.tv_cancel) {
            dismiss();
        } else if (id == AppResources.IdRes2.tv_modify_follow_up){
            // Runs before the listener and even when none is set, so the caller already sees the
            // message removed.
            ImMessageUtil.deleteMessage("ChangeCyclelistRC2");
            if (optionListener != null) {
                // Uses the same listener type as the delete dialog but emits "FUTURE" where that
                // one emits "ALL", so callers must handle both strings.
                optionListener.onChoice("FUTURE");
            }

            dismiss();
        } else if (id == AppResources.IdRes2.tv_modify_this){
            ImMessageUtil.deleteMessage("ChangeCyclelistRC1");
            if (optionListener != null) {
                optionListener.onChoice("THIS");
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.layout_cycle_modify_style_dialog);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        // Outside taps are ignored; only the buttons or the back key close it.
        setCanceledOnTouchOutside(false);

        cancelButton = findViewById(AppResources.IdRes2.tv_cancel);
        modifyThisButton = findViewById(AppResources.IdRes2.tv_modify_this);
        modifyFollowUpButton = findViewById(AppResources.IdRes2.tv_modify_follow_up);

        cancelButton.setOnClickListener(this);
        modifyThisButton.setOnClickListener(this);
        modifyFollowUpButton.setOnClickListener(this);
    }
}
