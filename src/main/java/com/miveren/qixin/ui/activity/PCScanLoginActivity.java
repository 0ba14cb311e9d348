/*
 * Shows the screen where a desktop login request is confirmed from the phone, and expires that
 * confirmation after two minutes. A CountDownTimer is built in onCreate, started on every
 * onResume, and cancelled and dropped in onStop, so a later resume builds a fresh one and the full
 * window starts again. When the timer finishes, the texts switch to the expired state. From then
 * on the login button closes the screen instead of confirming.
 */
package com.miveren.qixin.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.R;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.rfutils.utils.LogUtils;

/**
 * 电脑端扫码登录界面
 */
public class PCScanLoginActivity extends BaseFingerprintActivity implements View.OnClickListener {

    private static final String TAG = "PCScanLoginActivity";

    private RelativeLayout pcLoginTitleBar;
    private TextView pcLoginBackBtn;
    private ImageView pcLoginPcLogo;
    private TextView pcLoginRemindTv;
    private RelativeLayout pcLoginComfirmLayout;
    private CheckBox pcLoginNotificationCb;
    private TextView pcLoginNotificationTv;
    private Button pcLoginLoginBtn;
    private TextView pcLoginCancelLoginTv;

    private TimeOutCountDownTimer timer;

    /**
     * Two minutes in milliseconds: 2 * 60 * 1000 = 120000.
     */
    private final long millisInFuture = 2 * 60 * 1000;
    /**
     * Equal to the whole duration, so onTick gives no intermediate updates and only onFinish
     * matters.
     */
    private final long countDownInterval = 2 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_login);
        initView();
        timer = new TimeOutCountDownTimer(millisInFuture, countDownInterval);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calling start on a timer that is already running restarts it, so each resume gives the
        // full two minutes again.
        startTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cancelTimer();
    }

    /**
     * Cancels the running countdown, then drops the reference so the
     * next startTimer creates a new instance.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            LogUtils.info(TAG, "timer finish");
        }
    }

    private void initView() {
        pcLoginTitleBar = findViewById(R.id.pc_login_title_bar);
        pcLoginBackBtn = findViewById(R.id.pc_login_back_btn);
        pcLoginPcLogo = findViewById(R.id.pc_login_pc_logo);
        pcLoginRemindTv = findViewById(R.id.pc_login_remind_tv);
        pcLoginComfirmLayout = findViewById(R.id.pc_login_comfirm_layout);
        pcLoginNotificationCb = findViewById(R.id.pc_login_notification_cb);
        pcLoginNotificationTv = findViewById(R.id.pc_login_notification_tv);
        pcLoginLoginBtn = findViewById(R.id.pc_login_login_btn);
        pcLoginCancelLoginTv = findViewById(R.id.pc_login_cancel_login_tv);

        pcLoginLoginBtn.setOnClickListener(this);
        pcLoginBackBtn.setOnClickListener(this);
    }

    /**
     * Its callbacks run on the looper of the thread that created it, which is the main thread
     * here, so onFinish can change views directly.
     */
    private class TimeOutCountDownTimer extends CountDownTimer {

        public TimeOutCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            timeOutHint();
        }
    }

    private void startTimer() {
        if (timer == null) {
            timer = new TimeOutCountDownTimer(millisInFuture, countDownInterval);
        }
        timer.start();
        LogUtils.info(TAG, "timer start");
    }

    /**
     * Marks the request as expired. The button text changes to the refresh text, and onClick reads
     * that text to choose between confirming and closing.
     */
    private void timeOutHint() {
        pcLoginRemindTv.setText(R.string.pc_login_confirm_invalid_text);
        pcLoginLoginBtn.setText(R.string.pc_login_refresh_scan_login_text);
        pcLoginCancelLoginTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.pc_login_login_btn) {
            // Comparing the current button text with the login string tells whether the timeout
            // has already fired. Any other text, such as the refresh text set by timeOutHint,
            // closes the screen.
            if (getResources().getString(R.string.pc_login_login_text).equals(pcLoginLoginBtn.getText())) {
                pcLoginConfirm();
            } else {
                finish();
            }
        } else if (i == R.id.pc_login_back_btn) {
            finish();
        }
    }


    /**
     * 点击确认登录
     */
    private void pcLoginConfirm() {
    }
}
