/*
 * Shows the schedule share layout and opens a new ShareDialog each time its share label is tapped;
 * onCreate registers the only click listener, so onClick sees just that view.
 */
package com.miveren.qixin.schedule.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.schedule.widget.ShareDialog;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;

public class ScheduleQRcodeShareActivity extends BaseFingerprintActivity implements View.OnClickListener {
    private TextView shareView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes2.tv_share) {
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_schedule_q_rcode_share);
        // The lookup must follow setContentView, because findViewById searches the inflated
        // layout.
        shareView = findViewById(AppResources.IdRes2.tv_share);
        shareView.setOnClickListener(this);
    }
}
