/*
 * Shows a bottom dialog with a cancel text and three share-target rows, all handled by a single
 * onClick that dispatches on the tapped view's id. Cancel dismisses the dialog. Taps outside also
 * close it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miveren.qixin.AppResources;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private TextView cancelText;

    private LinearLayout oaLayout;

    private LinearLayout wxLayout;

    private LinearLayout qqLayout;

    public ShareDialog(@NonNull Context context) {
        super(context, AppResources.Style.scheduledialog);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared in a chain, so any new row needs its own branch here and a listener in
        // onCreate.
        int id = v.getId();
        if(id == AppResources.IdRes2.tv_cancel){
            this.dismiss();
        }else if(id == AppResources.IdRes2.layout_share_oa){

        }else if (id == AppResources.IdRes2.layout_share_wx){

        }else if (id == AppResources.IdRes2.layout_share_qq){

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.layout_dialog_share);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // A tap outside closes the dialog just as cancel does.
        this.setCanceledOnTouchOutside(true);

        cancelText = findViewById(AppResources.IdRes2.tv_cancel);
        oaLayout = findViewById(AppResources.IdRes2.layout_share_oa);
        wxLayout = findViewById(AppResources.IdRes2.layout_share_wx);
        qqLayout = findViewById(AppResources.IdRes2.layout_share_qq);

        // All four views share this dialog's onClick, so the id checks there decide what each tap
        // does.
        cancelText.setOnClickListener(this);
        oaLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
    }
}
