/*
 * Shows the text from the "path" extra on a result screen whose back button closes it;
 * ScanActivity opens it with scanned text it does not otherwise handle, or with an empty string
 * when the result was empty.
 */
package com.miveren.qixin.subapps.scan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.R;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;

/**
 * Holds no state beyond the views and the text shown.
 */
public class ScanResultActivity extends BaseFingerprintActivity {


    private LinearLayout errorLayout;
    private RelativeLayout rlBack;
    private TextView scanCode;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);

        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        rlBack = findViewById(R.id.scan_result_rl_back);
        errorLayout = findViewById(R.id.scan_result_layout_one);
        scanCode = findViewById(R.id.scan_code);
        // A missing extra leaves path null, which the TextView shows as empty text.
        scanCode.setText(path);

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
