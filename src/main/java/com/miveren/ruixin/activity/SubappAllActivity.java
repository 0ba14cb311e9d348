/*
 * Only inflates the activity_subapp_all layout on creation and keeps no state or handlers of its
 * own.
 */
package com.miveren.ruixin.activity;

import android.os.Bundle;

import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;

public class SubappAllActivity extends BaseFingerprintActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subapp_all);
    }
}
