/*
 * Shows a centered dialog with three options, each reporting a string code to the
 * OnChoiceListener: "-1" for the modify view, "0" for the no-notice view and "1" for the notice
 * view. None of the clicks dismisses the dialog, and taps outside are ignored, so closing it is
 * left to whoever owns the listener.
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
import com.miveren.qixin.schedule.activity.ScheduleCreateAndEditActivity;

public class NoticeSettingDialog extends Dialog implements View.OnClickListener {
    private TextView modifyText;

    private TextView noNoticeText;

    private TextView noticeText;

    private ScheduleCreateAndEditActivity.OnChoiceListener listener;


    public NoticeSettingDialog(@NonNull Context context, ScheduleCreateAndEditActivity.OnChoiceListener listener){
        super(context, AppResources.Style.scheduledialog);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Each branch checks the listener for null, so with no listener
        // every tap does nothing.
        int id = v.getId();
        if(id == AppResources.IdRes2.tv_modify){
            if(listener!=null){
                listener.onChoice("-1");
            }
        }else if (id == AppResources.IdRes2.tv_no_notice){
            if(listener!=null){
                listener.onChoice("0");
            }
        }else if (id == AppResources.IdRes2.tv_notice){
            if(listener!=null){
                listener.onChoice("1");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.layout_schedule_is_notice_dialog);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Taps outside the dialog do not close it, so the user has to choose one of the options.
        this.setCanceledOnTouchOutside(false);
        modifyText = findViewById(AppResources.IdRes2.tv_modify);
        noNoticeText = findViewById(AppResources.IdRes2.tv_no_notice);
        noticeText = findViewById(AppResources.IdRes2.tv_notice);
        modifyText.setOnClickListener(this);
        noNoticeText.setOnClickListener(this);
        noticeText.setOnClickListener(this);
    }
}
