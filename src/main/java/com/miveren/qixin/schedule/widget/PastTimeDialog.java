/*
 * Shows a bottom dialog with cancel and confirm texts. Cancel dismisses the dialog. Confirm
 * forwards the tap to the listener given to the constructor and leaves the dialog open, so closing
 * it after confirm is the listener's job. Taps outside do not close it.
 */
package com.miveren.qixin.schedule.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miveren.qixin.AppResources;

public class PastTimeDialog extends Dialog implements View.OnClickListener {
    private TextView cancelText;

    private TextView sureText;

    private View.OnClickListener sureListener;

    public PastTimeDialog(@NonNull Context context, View.OnClickListener sureListener) {
        super(context, AppResources.Style.scheduledialog);
        this.sureListener = sureListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes2.tv_cancel) {
            this.dismiss();
        } else if (id == AppResources.IdRes2.tv_sure) {
            if (sureListener != null) {
                // The listener receives the confirm TextView. The dialog stays showing after this
                // call.
                sureListener.onClick(sureText);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.layout_dialog_schedule_past_time);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Taps outside are ignored, so only cancel or the listener can close the dialog.
        this.setCanceledOnTouchOutside(false);

        cancelText = findViewById(AppResources.IdRes2.tv_cancel);
        sureText = findViewById(AppResources.IdRes2.tv_sure);

        cancelText.setOnClickListener(this);
        sureText.setOnClickListener(this);
    }
}
