/*
 * Shows a chooser for how to reach a number: a VOIP call, a callback to the user's work, mobile or
 * short number, an ordinary phone call, or an SMS. onCreate stores the launching intent. initView
 * then binds the rows, registers the call-result receiver and shows a wait dialog. initData hides
 * rows according to the intent extras and attaches one shared click listener. VOIP and callback
 * clicks set a type on the passed RXCallingModel and hand it to UCSubApplication. The result
 * arrives as a broadcast that closes the dialog, shows its message and finishes the screen three
 * seconds later.
 */
package com.miveren.qixin.subapps.voip.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.miveren.qixin.R;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.subapps.api.ISubApplication;
import com.miveren.qixin.subapps.api.SubApplicationManager;
import com.miveren.qixin.subapps.rxmail.service.BootBroadcastReceiver;
import com.miveren.qixin.subapps.voip.UCSubApplication;
import com.miveren.qixin.subapps.voip.model.RXCallingModel;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;

import java.util.regex.Pattern;

/**
 * Viop会话选择页面
 * 这个类是负责点击电话显示是去往普通通话还是VOIP通话
 */
public class VOIPSelectConversationActivity extends BaseFingerprintActivity {

    private RelativeLayout backLayout;//返回键
    private RelativeLayout sendMessageLayout;//发送短信按钮
    private RelativeLayout rlVoipCall, rlEnterpriseTelephone, rlBackTelephone, rlBackMobile,//VOIP通话，企业号码，固话回拨，手机回拨，短号回拨，普通电话
            rlBackShort, rlCommonCall;
    /**
     * Read from the "flag" extra; the value "telephone" hides the SMS row and its spacer.
     */
    private String flag = "";
    /**
     * Launching intent cached in onCreate; initData reads the "mobile", "fix" and "short" extras
     * through it, so it must be set before initData runs.
     */
    private Intent intent = null;
    private View space1, space2, space3;
    // 是否为voip增值功能
    private boolean voip;
    // 是否为语音会议
    private boolean conference;
    /**
     * When false, every VOIP and callback row is hidden, leaving only the ordinary call and SMS
     * rows.
     */
    private boolean change;
    /**
     * Only when true (and change is true) can the callback rows appear.
     */
    private boolean enterprise;
    private BroadcastReceiver receiver;
    /**
     * Passed in as the "RXCALLINGMODEL" extra; each call click overwrites its type and callback
     * number before handing it off, so a later click replaces an earlier click's values.
     */
    private RXCallingModel rxCallingModel;
    /**
     * Wait dialog shown while a call request is pending; closed by dismiss(), which the result
     * receiver calls.
     */
    private RFProgressDialog mDialog;

    private String number;

    /**
     * Uses the views bound in initView, so it must run after it.
     */
    private void initData() {
        flag = getIntent().getStringExtra("flag");
        if (flag.equals("telephone")) {
            sendMessageLayout.setVisibility(View.GONE);
            space3.setVisibility(View.GONE);
        }
        change = getIntent().getBooleanExtra("change",false);
        enterprise = getIntent().getBooleanExtra("enterprise", false);
        voip = getIntent().getBooleanExtra("voip",false);
        conference = getIntent().getBooleanExtra("conference",false);
        rxCallingModel = (RXCallingModel) getIntent().getSerializableExtra("RXCALLINGMODEL");

        // For example, change=true, enterprise=false, voip=true leaves the VOIP row plus the
        // ordinary call and SMS rows.
        if (!change) {
            rlVoipCall.setVisibility(View.GONE);
            space1.setVisibility(View.GONE);
            rlEnterpriseTelephone.setVisibility(View.GONE);
            rlBackTelephone.setVisibility(View.GONE);
            rlBackMobile.setVisibility(View.GONE);
            rlBackShort.setVisibility(View.GONE);
            space2.setVisibility(View.GONE);
        } else {
            if (!enterprise) {
                rlEnterpriseTelephone.setVisibility(View.GONE);
                rlBackTelephone.setVisibility(View.GONE);
                rlBackMobile.setVisibility(View.GONE);
                rlBackShort.setVisibility(View.GONE);
                space2.setVisibility(View.GONE);
            } else {
                // Each callback row stays only if its number extra is non-empty; with just
                // "mobile" set, only mobile callback remains.
                if (TextUtils.isEmpty(intent.getStringExtra("mobile"))) {
                    rlBackMobile.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(intent.getStringExtra("fix"))) {
                    rlBackTelephone.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(intent.getStringExtra("short"))) {
                    rlBackShort.setVisibility(View.GONE);
                }
            }
            if (!voip) {
                rlVoipCall.setVisibility(View.GONE);
                space1.setVisibility(View.GONE);
            }
        }
        //返回键
        backLayout.setOnClickListener(listener);
        //VOIP通讯按钮
        rlVoipCall.setOnClickListener(listener);
        //固话按钮
        rlBackTelephone.setOnClickListener(listener);
        rlBackMobile.setOnClickListener(listener);
        rlBackShort.setOnClickListener(listener);
        //普通通话按钮
        rlCommonCall.setOnClickListener(listener);
        //发送短信按钮
        sendMessageLayout.setOnClickListener(listener);

        // Closes the dialog that initView showed, so it covers only view setup.
        if (mDialog !=null){
            mDialog.dismiss();
        }

    }

    /**
     * 注册拨打电话广播
     */
    private void registerReceiver(){

        // super.onReceive runs first so BootBroadcastReceiver's own handling still happens.
        receiver = new BootBroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                int state = intent.getIntExtra("broad_state", 0);
                String type = intent.getStringExtra("broad_type");
                String err_msg = intent.getStringExtra("broad_err_msg");
                // Closes the wait dialog and shows the broadcast's error message for 3000 ms; the
                // finish is delayed by the same 3000 ms so the message is visible before the
                // screen closes.
                VOIPSelectConversationActivity.this.dismiss();
                RFToast.show(VOIPSelectConversationActivity.this, err_msg, 3000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VOIPSelectConversationActivity.this.finish();
                    }
                }, 3000);
            }
        };
        IntentFilter intentFilter = new IntentFilter ();
        intentFilter.addAction("com.miveren.uc.broadcast.callbackreceiver");
        // Registered on each creation and released in onDestroy.
        registerReceiver(receiver , intentFilter);
    }

    private void initView() {
        backLayout = findViewById(R.id.voip_rl_back);

        sendMessageLayout = findViewById(R.id.sendMessageLayout);

        rlVoipCall = findViewById(R.id.rl_voip_call);
        rlEnterpriseTelephone = findViewById(R.id.rl_enterprise_telephone);
        rlBackTelephone = findViewById(R.id.rl_back_telephone);
        rlBackMobile = findViewById(R.id.rl_back_mobile);
        rlBackShort = findViewById(R.id.rl_back_short);
        rlCommonCall = findViewById(R.id.rl_common_call);

        registerReceiver();

        space1 = findViewById(R.id.space1);
        space2 = findViewById(R.id.space2);
        space3 = findViewById(R.id.space3);

        mDialog = new RFProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage(getResources().getString(R.string.qingshaohou));

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voip_selectconversation);

        // Cached before initView and initData, both of which depend on it.
        intent = getIntent();

        initView();

        initData();
    }

    /**
     * Dispatches on the clicked view's id; the VOIP and callback branches all show the wait dialog
     * and call rxCalling, differing only in type and callback number.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.voip_rl_back){
                finish();
            } else if (v.getId() == R.id.rl_voip_call) {
                SubApplication subApplication = getUCSubApplication();
                if (subApplication == null) {
                    RFToast.show(VOIPSelectConversationActivity.this, getResources().getString(R.string.uc_not_installed));
                } else {
                    if (!mDialog.isShowing()) {
                        mDialog.show();
                    }
                    // "voip" tells rxCalling to place a VOIP call rather than a callback.
                    rxCallingModel.setType("voip");
                    UCSubApplication ucSubApplication = new UCSubApplication();
                    ucSubApplication.rxCalling(VOIPSelectConversationActivity.this,subApplication,rxCallingModel);
                }
            } else if (v.getId() == R.id.rl_back_telephone) {
                SubApplication subApplication = getUCSubApplication();
                if (subApplication == null) {
                    RFToast.show(VOIPSelectConversationActivity.this, getResources().getString(R.string.uc_not_installed));
                } else {
                    if (!mDialog.isShowing()) {
                        mDialog.show();
                    }
                    // "ctd" marks a callback call; the number to ring back is the user's work
                    // telephone.
                    rxCallingModel.setType("ctd");
                    UCSubApplication ucSubApplication = new UCSubApplication();
                    rxCallingModel.setCtdCallbackNum(rxCallingModel.getMyWorktel());
                    ucSubApplication.rxCalling(VOIPSelectConversationActivity.this,subApplication,rxCallingModel);
                }
            } else if (v.getId() == R.id.rl_back_mobile) {
                SubApplication subApplication = getUCSubApplication();
                if (subApplication == null) {
                    RFToast.show(VOIPSelectConversationActivity.this, getResources().getString(R.string.uc_not_installed));
                } else {
                    if (!mDialog.isShowing()) {
                        mDialog.show();
                    }
                    rxCallingModel.setType("ctd");
                    UCSubApplication ucSubApplication = new UCSubApplication();
                    // Same callback flow, but ringing back the user's mobile number.
                    rxCallingModel.setCtdCallbackNum(rxCallingModel.getMyMobile());
                    ucSubApplication.rxCalling(VOIPSelectConversationActivity.this,subApplication,rxCallingModel);
                }
            } else if (v.getId() == R.id.rl_back_short) {
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
                // Unlike the work and mobile branches, this one shows the dialog and updates the
                // model before looking up the sub-application, and returns without a toast if it
                // is missing.
                rxCallingModel.setType("ctd");
                UCSubApplication ucSubApplication = new UCSubApplication();
                rxCallingModel.setCtdCallbackNum(rxCallingModel.getMyShort());

                SubApplication subApplication = getUCSubApplication();
                if (subApplication == null) {
                    return;
                } else {
                    ucSubApplication.rxCalling(VOIPSelectConversationActivity.this,subApplication,rxCallingModel);
                }
            } else if (v.getId() == R.id.rl_common_call) {
                // From Android M on, CALL_PHONE is a runtime permission; the call is placed here
                // only when requestPermission returns true, otherwise permissionGranted handles
                // request code 105.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (permissionManage.requestPermission(Manifest.permission.CALL_PHONE , 105))
                        callPhone();
                } else {
                    callPhone();
                }
            } else if (v.getId() == R.id.sendMessageLayout) {
                number = getIntent().getStringExtra("number");
                String phoneNumber = number;
                // A twelve-digit number starting with 0 loses that 0, e.g. "013812345678" becomes
                // "13812345678"; any other number is used unchanged.
                if( Pattern.matches("^0[0-9]{11}$", number) ) {
                    phoneNumber = number.substring(1);
                }
                Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
                startActivity(sendIntent);
            }
        }
    };

    /**
     * 拨打电话逻辑
     */
    private void callPhone(){
        // ACTION_CALL dials directly rather than opening the dialer, which is why CALL_PHONE is
        // requested first; applies the same leading-zero strip as the SMS branch.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        String number = getIntent().getStringExtra("number");
        if( Pattern.matches("^0[0-9]{11}$", number) ) {
            number = number.substring(1);
        }
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * 获取UC子应用对象
     */
    private SubApplication getUCSubApplication(){
        //获取子应用
        ISubApplication uc = SubApplicationManager.getInstance().getISubApplication("DF:RXUC");
        // Looked up by the key "DF:RXUC"; null means the sub-application is absent, and callers
        // then show uc_not_installed.
        if (uc == null) {
            return null;
        } else {
            return uc.getSubApplication();
        }
    }

    /**
     * Public so the receiver can close the dialog; the isShowing check skips dismissing a dialog
     * that is already closed.
     */
    public void dismiss () {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void permissionGranted(int requestCode) {
        super.permissionGranted(requestCode);
        // 105 matches the request code used by the ordinary call click.
        if(requestCode == 105)
            callPhone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in initView.
        unregisterReceiver (receiver);
    }
}
