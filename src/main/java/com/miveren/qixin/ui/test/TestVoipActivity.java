/*
 * Places a test video call. Tapping the call button logs the target, saves the typed id in this
 * activity's private preferences, and starts a RongCallKit single video call to that id with
 * "____sydj" appended. onStart puts the last saved id back into the input, or "10000001" when none
 * was saved.
 */
package com.miveren.qixin.ui.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.ui.base.RuixinButterKnifeActivity;
import com.miveren.rfutils.utils.StringUtils;

import io.rong.imkit.RongCallKit;

public class TestVoipActivity extends RuixinButterKnifeActivity {

    private TextView logView;
    private EditText callNumber;
    private Button callBtn;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes2.activity_test_voip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Appends each string followed by a CRLF line break and returns this, so calls can be chained.
     * Called with no arguments, it appends nothing.
     */
    private TestVoipActivity appendLog(String... log) {
        if (log.length > 0) {
            for (String s : log) {
                logView.append(s);
                logView.append("\r\n");
            }
        }
        return this;
    }

    private void call() {
        String callee = callNumber.getText().toString();
        // When StringUtils.isEmpty reports the input empty, nothing is logged, saved or called.
        if (!StringUtils.isEmpty(callee)) {
            String target = callee + "____sydj";
            appendLog("calling " + target + " ...");
            // The id is saved without the suffix, so onStart shows what the user typed. For
            // example, "42" is stored while "42____sydj" is called.
            getPreferences(MODE_PRIVATE).edit().putString("callTargetId", callee).apply();
            RongCallKit.startSingleCall(this, target, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
        }
    }

    private void initViews() {
        logView = findViewById(AppResources.IdRes2.tv_test_log);
        callNumber = findViewById(AppResources.IdRes2.et_test_voip);
        callBtn = findViewById(AppResources.IdRes2.btn_test_call);
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        String callee = getPreferences(MODE_PRIVATE).getString("callTargetId", "10000001");
        callNumber.setText(callee);
    }
}
