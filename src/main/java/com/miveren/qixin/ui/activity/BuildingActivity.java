/*
 * Shows a title bar whose text comes from the "title" extra and whose back button closes the
 * screen.
 */
package com.miveren.qixin.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;

public class BuildingActivity extends BaseFingerprintActivity {

    private RelativeLayout back;
    private TextView titleText;
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_building);
        init();

    }

    private void init() {
        // A missing "title" extra gives null here, which leaves the title text empty.
        title = getIntent().getStringExtra("title");
        back = findViewById(AppResources.IdRes2.rl_back_organization);
        titleText = findViewById(AppResources.IdRes2.organization_title);
        titleText.setText(title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
