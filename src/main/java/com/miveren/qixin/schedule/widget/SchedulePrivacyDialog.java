/*
 * Shows a bottom dialog for choosing between the nature codes "PRIVATE" and "PUBLIC". Tapping a
 * row stores its code in nature, shows that row's check mark, hides the other one, and reports the
 * code to the OnChoiceListener straight away while keeping the dialog open. Confirm reports the
 * stored code again and then dismisses. Cancel dismisses without reporting anything. Taps outside
 * are ignored.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.schedule.activity.ScheduleCreateAndEditActivity;

public class SchedulePrivacyDialog extends Dialog implements View.OnClickListener {
    private TextView cancelText;
    private RelativeLayout personLayout;
    private RelativeLayout publicLayout;
    private ImageView publicCheck;
    private ImageView privateCheck;
    private TextView sureText;
    private ScheduleCreateAndEditActivity.OnChoiceListener listener;
    /**
     * Stays null until a row is tapped, so pressing confirm first reports null to the listener.
     */
    private String nature;

    public SchedulePrivacyDialog(@NonNull Context context, ScheduleCreateAndEditActivity.OnChoiceListener listener) {
        super(context, AppResources.Style.scheduledialog);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == AppResources.IdRes2.tv_cancel){
            this.dismiss();
        }else if (id == AppResources.IdRes2.layout_schedule_person){
            // The check marks are toggled before the listener runs, so the dialog already shows
            // the new choice during the callback.
            nature = "PRIVATE";
            privateCheck.setVisibility(View.VISIBLE);
            publicCheck.setVisibility(View.GONE);
            if(listener!=null){
                listener.onChoice(nature);
            }
        }else if (id == AppResources.IdRes2.layout_schedule_public){
            nature = "PUBLIC";
            privateCheck.setVisibility(View.GONE);
            publicCheck.setVisibility(View.VISIBLE);
            if(listener!=null){
                listener.onChoice(nature);
            }
        }else if (id == AppResources.IdRes2.tv_sure){
            // The listener gets the last row the user tapped. The dismiss below runs even when no
            // listener is set.
            if(listener!=null){
                listener.onChoice(nature);
            }
            this.dismiss();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.layout_dialog_schedule_nature_alert);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Outside taps are ignored, so the dialog closes only through cancel or confirm.
        this.setCanceledOnTouchOutside(false);

        cancelText = findViewById(AppResources.IdRes2.tv_cancel);
        personLayout = findViewById(AppResources.IdRes2.layout_schedule_person);
        publicLayout = findViewById(AppResources.IdRes2.layout_schedule_public);
        publicCheck = findViewById(AppResources.IdRes2.iv_selected_public);
        privateCheck = findViewById(AppResources.IdRes2.iv_selected_private);
        sureText = findViewById(AppResources.IdRes2.tv_sure);

        cancelText.setOnClickListener(this);
        sureText.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        publicLayout.setOnClickListener(this);
    }
}
