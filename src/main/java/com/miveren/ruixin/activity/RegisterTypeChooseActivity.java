/*
 * Lets the user pick staff ID or mobile number as the account type, type the account and, after a
 * server lookup, go on to the register route. initData reads the registerType, accountType and
 * userName extras. switchAccountType swaps the input between two drafts, one per type, and
 * restyles the two tabs. The next button is enabled at 8 or more characters; its click runs
 * checkAccountExists on a new thread, and the callback posts back to the UI thread. Back returns
 * to the login route when registerType is 1 and otherwise just finishes.
 */
package com.miveren.ruixin.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.global.RuiXinEnum.RuiXinLoginAccountType;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

/**
 * 注册类型选择页面
 */
@Route(path = "/ruixin/login/forget_pwd_with_type")
public class RegisterTypeChooseActivity extends BaseFingerprintActivity implements View.OnClickListener {
    private RelativeLayout backLayout;
    private TextView staffIdText;
    private TextView mobileNumText;
    private EditText accountInput;
    /**
     * 账户类型，默认为员工编号
     */
    private RuiXinEnum.RuiXinLoginAccountType accountType;
    private Button nextButton;
    /**
     * Set in initView to the most recently created instance; used as the context for the toasts
     * and for back navigation.
     */
    public static RegisterTypeChooseActivity activityInstance = null;
    /**
     * Read from the intent in initData, defaulting to 1. A value of 2 locks the input to the
     * "im_id" extra and leaves the tabs without click listeners.
     */
    private int registerType;
    private String imId;
    /**
     * 暂存下员工编号的数据
     */
    private String staffIdDraft;
    /**
     * 暂存下手机号的数据
     */
    private String mobileDraft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_type_choose);
        initView();
        initData();
    }

    private void initView() {
        activityInstance = this;
        backLayout = findViewById(R.id.rl_back);
        staffIdText = findViewById(R.id.staff_id_string);
        mobileNumText = findViewById(R.id.mobile_num_string);
        accountInput = findViewById(R.id.account_input_et);
        nextButton = findViewById(R.id.account_type_next_btn);
        backLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts raw characters, spaces included: 7 keeps the button disabled, 8 enables
                // it.
                if (s.toString().length() >= 8) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    private void initData() {
        registerType = getIntent().getIntExtra("registerType", 1);
        // With type 2, the tabs get no click listeners, so the account type cannot be switched on
        // this screen.
        if (registerType == 2) {
            imId = getIntent().getStringExtra("im_id");
            accountInput.setText(imId);
            accountInput.setEnabled(false);
            mobileNumText.setEnabled(false);
        } else {
            staffIdText.setOnClickListener(this);
            mobileNumText.setOnClickListener(this);
        }
        // A missing extra, or any type other than MOBILE_NUM, falls back to STAFF_ID; a non-empty
        // userName becomes the draft for the chosen type.
        accountType = (RuiXinEnum.RuiXinLoginAccountType)getIntent().getSerializableExtra("accountType");
        String userName = getIntent().getStringExtra("userName");
        if (accountType == RuiXinEnum.RuiXinLoginAccountType.MOBILE_NUM) {
            if (!StringUtils.isEmpty(userName)) {
                mobileDraft = userName;
            }
        } else {
            accountType = RuiXinEnum.RuiXinLoginAccountType.STAFF_ID;
            if (!StringUtils.isEmpty(userName)) {
                staffIdDraft = userName;
            }
        }
        switchAccountType(accountType);
    }

    /**
     * Shows the chosen type's draft, or clears the input and shows a matching hint. It then
     * recolours the tabs so the active one is white text on the nav colour and the other is black
     * on white.
     */
    private void switchAccountType(RuiXinLoginAccountType newAccountType) {
        accountType = newAccountType;
        switch (accountType) {
            case MOBILE_NUM:
                if (StringUtils.isNotEmpty(mobileDraft)) {
                    accountInput.setText(mobileDraft);
                    // Puts the cursor after the restored draft text.
                    accountInput.setSelection(mobileDraft.length());
                } else {
                    accountInput.setText("");
                    accountInput.setHint("请输入手机号码");
                }
                staffIdText.setTextColor(getResources().getColor(R.color.black));
                staffIdText.setBackgroundResource(R.color.white);
                mobileNumText.setTextColor(getResources().getColor(R.color.white));
                mobileNumText.setBackgroundResource(R.color.ruixin_bg_nav_color);

                break;
            case STAFF_ID:
            default:
                if (StringUtils.isNotEmpty(staffIdDraft)) {
                    accountInput.setText(staffIdDraft);
                    accountInput.setSelection(staffIdDraft.length());
                } else {
                    accountInput.setText("");
                    accountInput.setHint("请输入员工编号");
                }
                staffIdText.setTextColor(getResources().getColor(R.color.white));
                staffIdText.setBackgroundResource(R.color.ruixin_bg_nav_color);
                mobileNumText.setTextColor(getResources().getColor(R.color.black));
                mobileNumText.setBackgroundResource(R.color.white);

                break;
        }
    }

    /**
     * With registerType 1, opens the login route and passes back the current accountType with a
     * "giveup" flag, finishing when it arrives. Other types just finish. The exit animation is
     * applied after finish in both branches.
     */
    private void goBack() {
        if (registerType == 1) {
            ARouter.getInstance().build(RoutePaths.getLoginPath())
                    .withString("flag", "giveup")
                    .withSerializable("accountType", accountType)
                    .navigation(activityInstance, new NavCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                    finish();
                    hideKeyboard();
                    overridePendingTransition(R.anim.alpha_in, R.anim.slide_bottom_out);
                }
            });
        } else {
            finish();
            hideKeyboard();
            overridePendingTransition(R.anim.alpha_in, R.anim.slide_bottom_out);
        }
    }

    private void hideKeyboard() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press is routed to goBack and consumed. Every other key returns false
        // without calling super, so default key handling is skipped.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_type_next_btn:
                // The lookup starts on a new plain thread, so its callbacks switch to the UI
                // thread before touching views.
                new Thread(() -> checkAccountExists()).start();
                break;
            case R.id.mobile_num_string:
                // The input currently shows the staff ID draft, so its text is saved there before
                // switching to mobile; the staff_id case below mirrors this for the mobile draft.
                if (accountInput != null && accountInput.getText() != null && accountInput.getText().toString() != null) {
                    staffIdDraft = accountInput.getText().toString();
                }
                switchAccountType(RuiXinLoginAccountType.MOBILE_NUM);
                break;
            case R.id.rl_back:
                goBack();
                break;
            case R.id.staff_id_string:
                if (accountInput != null && accountInput.getText() != null && accountInput.getText().toString() != null) {
                    mobileDraft = accountInput.getText().toString();
                }
                switchAccountType(RuiXinLoginAccountType.STAFF_ID);
                break;
        }
    }

    private void checkAccountExists() {
        // The mobile type is sent with the MOBILE domain index; any other type uses SAP.
        int domain = (accountType == RuiXinEnum.RuiXinLoginAccountType.MOBILE_NUM) ? RuiXinEnum.LoginDomain.MOBILE.index() : RuiXinEnum.LoginDomain.SAP.index();
        // A true result opens the register route with registerType, the reset-password title, the
        // typed account under "mobile" (whichever type is chosen) and accountType. A false result
        // and onError both show the same toast and stay on this screen.
        RuixinManagerLocator.getInstance().getHttpApi().getFileApi().setContactGroup(null, accountInput.getText().toString(), domain, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                runOnUiThread(() -> {
                    if (result) {
                        ARouter.getInstance().build(RoutePaths.getRegisterPath())
                                .withInt("registerType", registerType)
                                .withString("title", getResources().getString(R.string.chongzhimima))
                                .withString("mobile", accountInput.getText().toString())
                                .withSerializable("accountType", accountType)
                                .navigation();
                    } else {
                        RFToast.show(activityInstance, "您的用户信息不在瑞信通讯录中");
                    }
                });

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                runOnUiThread(() -> RFToast.show(activityInstance, "您的用户信息不在瑞信通讯录中"));
            }
        });
    }
}
