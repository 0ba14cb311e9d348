/*
 * Drives a screen where the user enters a phone number, requests an SMS verification code and then
 * moves on to a password-setting route. Intent extras set the title, the hint and an account type
 * that ends up as MOBILE_NUM or STAFF_ID, and that type chooses which AuthApiClient requests run.
 * Network calls start on new background threads, and their callbacks post UI changes back with
 * runOnUiThread. A Timer ticking once a second drives a countdown on the get-code button, and it
 * shares count and task with the error callback that stops it. Text watchers enable or disable the
 * get-code and next buttons as the phone number and code are typed.
 */
package com.miveren.ruixin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.service.manager.AuthApiClient;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面
 */

@Route(path = "/ruixin/login/register")
public class RegisterActivity extends BaseFingerprintActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    /**
     * Passed as the flow name to requestToken when the account is a staff ID.
     */
    private static final String REGISTER_FLOW = "register";
    /**  手机号 */
    private EditText phoneNumberEdit;
    /**  验证码 */
    private EditText codeEdit;
    /**  获取验证码：点击按钮后变成倒计时 */
    private Button getCodeButton;
    /**  下一步按钮：验证码验证 */
    private Button nextButton;
    /**  注册V码 页面的标题 */
    private TextView titleView;
    /**  手机号码清除按钮 */
    private ImageView phoneClearImage;
    /**  返回按钮 */
    private RelativeLayout backLayout;
    /**
     * Holds this activity and is set in onCreate before any view or callback uses it for
     * resources, toasts and navigation.
     */
    private Context context;
    /** 倒数时长 */
    private int count = 60;
    /** 获取验证码所需的倒数定时器任务，间隔为一秒 */
    private Timer timer;
    /** 倒数定时器任务 */
    private TimerTask task;
    /**  注册类型，为2时返回不跳转登录页 */
    private int registerType;
    /**  提示文字，如果是重置密码，需要去掉 */
    private TextView hintView;
    /**  标识页面加载的标题flag */
    private String title;

    /** 登录类型 */
    private RuiXinEnum.RuiXinLoginAccountType accountType;
    /** 账号ID，员工号，用于员工号重置密码登录 */
    private String staffId;
    /** 新密码输入框 */
    private EditText newPasswordEdit;
    /** 手机新密码清除按钮 */
    private ImageView newPasswordClearImage;
    /** 输入新密码Layout */
    private FrameLayout newPasswordLayout;
    /** 提示弹框 */
    private RFSingleButtonDialog dialog;
    /** 获取验证码回调 */
    private ResultCallback<String> validationCodeCallback = new ResultCallback<String>() {
        // The callback can arrive on the request thread, so the toast is posted to the UI thread.
        @Override
        public void onResult(String result) {
            runOnUiThread(() -> RFToast.show(context, context.getResources().getString(R.string.yzmyfzndsj)));
        }

        @Override
        public void onError(int errorCode, String msg) {
            // Undoes what timerTask started: cancelling the task stops the countdown ticks, and
            // the label and count of 60 are restored so the next request starts a full countdown.
            runOnUiThread(() -> {
                RFToast.show(context, msg);
                getCodeButton.setEnabled(true);
                if (task != null) {
                    task.cancel();
                    task = null;
                }
                getCodeButton.setText(context.getResources().getString(R.string.huoquyanzhengma));
                count = 60;
            });
        }
    };

    /**
     * Receives the result of the phone-code check made in verify(); getErrMsg carries the status
     * code, with "S000" meaning success.
     */
    private ResultCallback<RuixinResponse> verifyCallback = new ResultCallback<RuixinResponse>() {
        @Override
        public void onResult(RuixinResponse result) {
            if (result != null) {
                if ("S000".equals(result.getErrMsg())) { //  成功跳转到设置密码页面
                    // If getResultDataString throws, resultData stays null and the next route
                    // receives a null code.
                    String resultData = null;
                    try {
                        resultData = result.getResultDataString();
                    } catch (Exception e) {
                    }
                    // Forwards the server's result data as the code, not the typed code; finishing
                    // on arrival removes this screen from the back stack.
                    ARouter.getInstance().build(RoutePaths.getRegisterRenewPwdPath())
                            .withString("title", getIntent().getStringExtra("title"))
                            .withString("code", resultData)
                            .withString("mobile", phoneNumber)
                            .withSerializable("accountType", accountType)
                            .navigation(context, new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            finish();
                        }
                    });
                } else {
                    // Example: an errMsg of "F005" shows "验证码不正确"; any other code, or null, keeps
                    // "验证失败".
                    String errorMessage = "验证失败";
                    String errMsg = result.getErrMsg();
                    if (errMsg != null) {
                        if ("S000".equals(errMsg)) {
                            errorMessage = "成功";
                        } else if ("F005".equals(errMsg)) {
                            errorMessage = "验证码不正确";
                        }
                    }
                    // The lambda needs an effectively final local, so the message is copied here.
                    String finalErrorMessage = errorMessage;
                    runOnUiThread(() -> RFToast.show(context, finalErrorMessage));
                }
            }
        }

        @Override
        public void onError(int errorCode, String msg) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before initView looks up views, and initView must run before
        // initData writes into them.
        setContentView(R.layout.activity_register);
        context = this;
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        titleView.setText(title);
        // The reset-password title hides the hint, and the change-mobile title relabels the next
        // button as submit.
        if (getResources().getString(R.string.chongzhimima).equals(title)) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
        }
        if (getResources().getString(R.string.changeMobilePhone).equals(title)) {
            nextButton.setText(getResources().getString(R.string.tijiao));
        }

        // Defaults to 1; only the value 2 changes behaviour, in goBack.
        registerType = getIntent().getIntExtra("registerType", 1);

        // A missing extra falls back to ACCOUNT, but the else branch below turns every type other
        // than MOBILE_NUM into STAFF_ID.
        if (intent.hasExtra("accountType")) {
            accountType = (RuiXinEnum.RuiXinLoginAccountType) intent.getSerializableExtra("accountType");
        } else {
            accountType = RuiXinEnum.RuiXinLoginAccountType.ACCOUNT;
        }

        if (accountType == RuiXinEnum.RuiXinLoginAccountType.MOBILE_NUM) {
            String mobileNumber = getIntent().getStringExtra("mobile");
            if (StringUtils.isNotEmpty(mobileNumber)) {
                // setText fires phoneWatcher, which sets phoneNumber, may enable the get-code
                // button and shows the clear icon, so the icon has to be hidden after this call.
                phoneNumberEdit.setText(mobileNumber);
                phoneNumberEdit.setSelection(phoneNumberEdit.getText().length());
                phoneNumberEdit.setEnabled(false);
                phoneClearImage.setVisibility(View.GONE);
            }
            newPasswordLayout.setVisibility(View.GONE);
        } else {
            accountType = RuiXinEnum.RuiXinLoginAccountType.STAFF_ID;
            // For staff-ID accounts the "mobile" extra holds the staff ID, and the phone number is
            // typed by the user.
            staffId = getIntent().getStringExtra("mobile");
            newPasswordLayout.setVisibility(View.GONE);
        }
    }

    private void initView() {

        phoneNumberEdit = findViewById(R.id.register_phonenumber_ed);
        codeEdit = findViewById(R.id.register_code_ed);
        getCodeButton = findViewById(R.id.register_getcode_btn);
        nextButton = findViewById(R.id.register_next_btn);
        titleView = findViewById(R.id.register_title);
        phoneClearImage = findViewById(R.id.register_phone_img);
        backLayout = findViewById(R.id.rl_back);
        hintView = findViewById(R.id.tv_showHint);
        newPasswordEdit = findViewById(R.id.register_newpwd_ed);
        newPasswordClearImage = findViewById(R.id.register_newpwd_img);
        newPasswordLayout = findViewById(R.id.register_newpwd_fl);

        // Every click goes to onClick, which switches on the view id.
        backLayout.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        phoneClearImage.setOnClickListener(this);
        newPasswordClearImage.setOnClickListener(this);

        phoneNumberEdit.setOnFocusChangeListener(this);
        codeEdit.setOnFocusChangeListener(this);
        newPasswordEdit.setOnFocusChangeListener(this);

        // The watchers are attached here, so the setText calls in initData already trigger them.
        phoneNumberEdit.addTextChangedListener(phoneWatcher);
        codeEdit.addTextChangedListener(codeWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back: {
                goBack();
                break;
            }
            case R.id.register_phone_img: {
                phoneNumberEdit.setText(null);
                break;
            }
            case R.id.register_newpwd_img: {
                newPasswordEdit.setText(null);
                break;
            }
            case R.id.register_getcode_btn: {
                // Example: "13812345678" (11 digits starting with 1) passes; "1381234567" (10
                // digits) or "23812345678" fails and only shows a toast.
                if (phoneNumberEdit.getText().toString().matches("^[1][0-9][0-9]{9}$")) {
                    isCodeRequested = true;
                    // The countdown starts first so the button is disabled at once; the request
                    // runs on a new thread, and on failure validationCodeCallback.onError resets
                    // the countdown.
                    timerTask();
                    new Thread(this::getValidationCode).start();
                } else {
                    RFToast.show(this, context.getResources().getString(R.string.sjhmbzq));
                }
                break;
            }
            case R.id.register_next_btn: {
                // Runs verify on a worker thread; whether the button can be pressed is decided by
                // the text watchers.
                new Thread(this::verify).start();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.register_phonenumber_ed: {
                // On leaving an invalid phone field a toast is shown, but only while backLayout is
                // not focusable.
                if (!hasFocus && !phoneNumberEdit.getText().toString().matches("^[1][0-9][0-9]{9}$")) {
                    if (!backLayout.isFocusable()) {
                        RFToast.show(this, context.getResources().getString(R.string.sjhmbzq));
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, with key repeats ignored, and goBack decides where
        // to go; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Written by phoneWatcher on the UI thread and by getValidationCode on the worker thread;
     * verify reads it for both account types.
     */
    private String phoneNumber;
    private boolean isCodeRequested;
    /** 获取验证码的网络请求 */
    private void getValidationCode() {
        // Runs on the worker thread started in onClick.
        phoneNumber = phoneNumberEdit.getText().toString();
        String requestType = "reset_password";
        // Example: the phone-registration title gives "activate_mobile", and the reset-password
        // title keeps "reset_password" and sets reset to 1.
        if (titleView.getText().toString().equals(this.context.getResources().getString(R.string.shoujizhuce))) {
            requestType = "activate_mobile";
        }
        int reset = 0;
        if (getResources().getString(R.string.chongzhimima).equals(title)) {
            reset = 1;
        }
        if (!NetworkUtils.isConnected()) {
            // This method runs off the UI thread, so noInternetHint posts its dialog through
            // runOnUiThread.
            noInternetHint();
        }
        // Mobile accounts use requestPhoneCheck with flow "register", and staff IDs request a
        // token with the staff ID and phone; both report to validationCodeCallback.
        if (accountType == RuiXinEnum.RuiXinLoginAccountType.MOBILE_NUM) {
            AuthApiClient.getInstance().requestPhoneCheck("register", reset, phoneNumber, requestType, validationCodeCallback);
        } else {
            AuthApiClient.getInstance().requestToken(REGISTER_FLOW, staffId, phoneNumber, validationCodeCallback);
        }
    }

    /** 返回操作 */
    private void goBack() {
        // registerType 2 closes at once; otherwise it navigates to login with flag "giveup" and
        // the account type, and closes only when login arrives.
        if (registerType != 2) {
            ARouter.getInstance().build(RoutePaths.getLoginPath())
                    .withString("flag","giveup")
                    .withSerializable("accountType", accountType)
                    .navigation(context, new NavCallback() {
                @Override
                public void onArrival(Postcard postcard) {
                    // The chooser's static instance is finished as well, so going back does not
                    // land on it again.
                    if (RegisterTypeChooseActivity.activityInstance != null) {
                        RegisterTypeChooseActivity.activityInstance.finish();
                    }
                    RegisterActivity.this.finish(); // 关闭注册页面
                    RegisterActivity.this.hideKeyboard();
                    RegisterActivity.this.overridePendingTransition(R.anim.alpha_in, R.anim.slide_bottom_out);
                }
            });

        } else {
            if (RegisterTypeChooseActivity.activityInstance != null) {
                RegisterTypeChooseActivity.activityInstance.finish();
            }
            this.finish(); // 关闭注册页面
            hideKeyboard();
            overridePendingTransition(R.anim.alpha_in, R.anim.slide_bottom_out);
        }
    }

    private void verify() {
        // Mobile accounts have the server check the code and continue in verifyCallback; staff IDs
        // skip that check here and forward the typed code and staffId directly.
        if (accountType == RuiXinEnum.RuiXinLoginAccountType.MOBILE_NUM) {
            AuthApiClient.getInstance().requestVerifyCode("", phoneNumber, codeEdit.getText().toString(), verifyCallback);
        } else {
            ARouter.getInstance().build(RoutePaths.getRegisterRenewPwdPath())
                    .withString("title", getIntent().getStringExtra("title"))
                    .withString("code", codeEdit.getText().toString())
                    .withString("mobile", phoneNumber)
                    .withString("account", staffId)
                    .withSerializable("accountType", accountType)
                    .navigation(context, new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            finish();
                        }
                    });
        }
    }

    /** 验证码输入监听：满6位时可点下一步并隐藏键盘 */

    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // isCodeRequested is set just before the test, so the outcome depends only on length:
        // typing the sixth character enables next and hides the keyboard, and deleting one
        // disables it again.
        @Override
        public void afterTextChanged(Editable s) {
            isCodeRequested = true;
            if (s.toString().length() == 6 && isCodeRequested) {
                nextButton.setEnabled(true);
                hideKeyboard();
            } else {
                nextButton.setEnabled(false);
            }
        }
    };

    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon shows only while the field has text.
            if (s.toString().length() > 0) {
                phoneClearImage.setVisibility(View.VISIBLE);
            } else {
                phoneClearImage.setVisibility(View.GONE);
            }

            if (s.toString().matches("^[1][0-9][0-9]{9}$")) {
                // The get-code button is re-enabled only when its label is the original text, so a
                // running countdown such as "59s" leaves it disabled.
                if (getCodeButton.getText().toString().equals(context.getResources().getString(R.string.huoquyanzhengma))) {
                    getCodeButton.setEnabled(true);
                }

                // If a six-character code is already typed, next becomes usable as soon as the
                // number is valid.
                if (codeEdit.getText().toString().length() == 6) {
                    nextButton.setEnabled(true);
                }

                // Focus moves to the code box and phoneNumber is updated each time the text
                // becomes a valid number.
                codeEdit.requestFocus();
                phoneNumber = phoneNumberEdit.getText().toString();
            } else {
                // An invalid number disables both buttons, even during a countdown.
                getCodeButton.setEnabled(false);
                nextButton.setEnabled(false);
            }
        }
    };

    TextWatcher newPasswordClearWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the new-password clear icon only while that field has text.
            if (s.toString().length() > 0) {
                newPasswordClearImage.setVisibility(View.VISIBLE);
            } else {
                newPasswordClearImage.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The first tick runs at once (delay 0) and then every 1000 ms on the Timer thread; each tick
     * posts countdownRunnable because views may only be changed on the UI thread.
     */
    private void timerTask() {
        getCodeButton.setEnabled(false);
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(countdownRunnable);
            }
        };
        timer.schedule(task, 0, 1000); // 间隔为1秒
    }

    /**
     * Example: count 60 makes the first tick show "59s"; on the 60th tick, about 59 s later, count
     * reaches 0, the label and button are restored and count is reset to 60.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            count--;
            getCodeButton.setText(count + "s");
            if (count <= 0) {
                getCodeButton.setEnabled(true);
                if (task != null) {
                    task.cancel();
                    task = null;
                }
                getCodeButton.setText(context.getResources().getString(R.string.huoquyanzhengma));
                count = 60;
            }
        }
    };

    private void noInternetHint() {
        runOnUiThread(() -> {
            // The dialog is kept in a field so the button's lambda can close the same instance.
            dialog = new RFSingleButtonDialog(context)
                    .setContent(getResources().getString(R.string.network_not_available))
                    .setNegativeButton(context.getResources().getString(R.string.queding), view -> {
                        dialog.close();
                    });
            dialog.show();
        });
    }

    private void hideKeyboard() {
        // 隐藏键盘
        View view =  getWindow().peekDecorView();
        // peekDecorView returns null when the window has no decor yet; in that case there is no
        // keyboard to hide.
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
