/*
 * Shows a bottom-anchored, full-width sheet asking how to delete a repeating entry. The this and
 * all buttons report "THIS" or "ALL" to the caller's OnChoiceListener and then close the dialog;
 * cancel only closes it. Taps outside the window do not close it.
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
import com.miveren.qixin.schedule.activity.ScheduleCreateAndEditActivity;

public class CycleDeleteDialog extends Dialog implements View.OnClickListener {
    private TextView cancelButton, thisButton, allButton;
    /**
     * May be null; the choice buttons then only close the dialog.
     */
    private ScheduleCreateAndEditActivity.OnChoiceListener optionListener;

    public CycleDeleteDialog(@NonNull Context context, ScheduleCreateAndEditActivity.OnChoiceListener optionListener) {
        super(context, AppResources.Style.scheduledialog);
        this.optionListener = optionListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == AppResources.IdRes2.tv_cancel) {
            dismiss();
        } else if (id == AppResources.IdRes2.tv_all) {
            if (optionListener != null) {
                // The listener runs before dismiss, so the caller acts while the dialog is still
                // showing.
                optionListener.onChoice("ALL");
            }

            dismiss();
        } else if (id == AppResources.IdRes2.tv_this) {
            if (optionListener != null) {
                optionListener.onChoice("THIS");
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.layout_cycle_del_style_dialog);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        setCanceledOnTouchOutside(false);

        cancelButton = findViewById(AppResources.IdRes2.tv_cancel);
        thisButton = findViewById(AppResources.IdRes2.tv_this);
        allButton = findViewById(AppResources.IdRes2.tv_all);

        // The buttons are found and wired only after setContentView, since the views exist only
        // from then on.
        cancelButton.setOnClickListener(this);
        thisButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
    }
}
