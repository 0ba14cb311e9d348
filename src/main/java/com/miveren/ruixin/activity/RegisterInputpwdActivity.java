/*
 * Activity for the step where the user types a new password twice, either to finish a phone-number
 * registration or to reset a password. onCreate binds the views, then reads the launching intent's
 * extras (title, code, mobile, accountType), which set the labels and choose which request is
 * sent. Typing shows or hides each field's clear icon and turns the submit button on or off.
 * Submit runs registerOrReset on a new thread; it checks that both entries match, then calls
 * registerMobile for MOBILE_NUM accounts and resetPassword for all others. On success both paths
 * route to the login screen and finish this activity once navigation arrives; the back key and the
 * back view instead ask for confirmation before leaving.
 */
package com.miveren.ruixin.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.service.manager.AuthApiClient;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.constant.SecurityConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/ruixin/login/register_renew_pwd")
public class RegisterInputpwdActivity extends BaseFingerprintActivity implements View.OnClickListener {

    private static final String TAG = RegisterInputpwdActivity.class.getSimpleName();
    private TextView titleText;
    private EditText pwdEdit;
    private EditText repwdEdit;
    private ImageView pwdClearImg;
    private ImageView repwdClearImg;
    /**
     * Title passed in by the caller; it is compared with R.string.chongzhimima and
     * R.string.shoujizhuce to pick button text, toasts and dialog wording, so it is expected to be
     * non-null.
     */
    private String flowTitle;
    private String verifyCode;
    private String mobile;
    private Button submitButton;
    /**
     * Filled from the same "mobile" extra as mobile, and sent as a separate argument to
     * requestBind.
     */
    private String resetMobile;
    private Context context;
    private TextView passwordHint;
    /**
     * Chooses between registration and reset in registerOrReset; it falls back to ACCOUNT when the
     * intent has no accountType extra.
     */
    private RuiXinEnum.RuiXinLoginAccountType accountType;
    //忘记密码action
    private static final String RESET_ACTION = "reset";
    /**
     * Kept as a field so the dialog's own button lambda can close it; each noInternetHint call
     * replaces it with a new dialog.
     */
    private RFSingleButtonDialog noInternetDialog;

    //md5加密

    private String md5(String pwd) {
        // Stays empty if no MD5 provider exists, so callers then send an empty string rather than
        // getting an exception.
        String enStr = "";
        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            byte[] result = md.digest(pwd.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte b : result) {
                // Masking turns a signed byte into 0..255; for example, byte -1 becomes 255 and
                // gives "ff" instead of a negative value.
                int number = b & 0xff;
                String hexString = Integer.toHexString(number);
                // toHexString drops leading zeros, so byte 10 gives "a" and is padded to "0a";
                // this keeps every byte at two characters and the result at 32 characters.
                if (hexString.length() == 1) {
                    sb.append("0").append(hexString);
                } else {
                    sb.append(hexString);
                }
            }
            enStr = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(e);
        }
        return enStr;
    }

    // 点击返回键时，提示dialog
    private void alertHint() {
        String commonHint = null;
        String leftText = null;
        String rightText = null;
        // Reset wording is used only when the title equals R.string.chongzhimima; any other title,
        // null included, gets the registration wording.
        if (context.getResources().getString(R.string.chongzhimima).equals(flowTitle)) {
            commonHint = context.getResources().getString(R.string.qrfqzzmm);
            leftText = context.getResources().getString(R.string.fangqizhongzhi);
            rightText = context.getResources().getString(R.string.jixuzhongzhi);
        } else {
            commonHint = context.getResources().getString(R.string.qrfqzc);
            leftText = context.getResources().getString(R.string.fangqizhuce);
            rightText = context.getResources().getString(R.string.jixuzhuce);
        }
        // The labels are crossed over: the right button carries the give-up text and leaves the
        // flow, and the left button carries the continue text and only closes the dialog.
        final RFDialog dialog = new RFDialog(this);
        dialog.setContent(commonHint)
                .setRightButton(leftText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.close();
                        // Goes to the login route with flag "giveup" and finishes this activity
                        // only when routing reports arrival, so a failed route leaves the user on
                        // this screen.
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getLoginPath())
                                .withString("flag", "giveup")
                                .navigation(context, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                            @Override
                            public void onArrival(com.alibaba.android.arouter.facade.Postcard routeResult) {
                                RegisterInputpwdActivity.this.finish();
                            }
                        });
                    }
                })
                .setLeftButton(rightText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.close();
                    }
                })
                .show();
    }

    //注册流程
    private void registerMobile(final String pwd) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mobile", mobile);
        map.put("code", verifyCode);
        // The server receives the lowercase hex MD5 of the password, while the login route below
        // is handed the raw password in "flag".
        String mCheckPwd = md5(pwd);
        map.put("password", mCheckPwd);
        AuthApiClient.getInstance().requestRegistration(mobile, verifyCode, mCheckPwd, new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(final RuixinResponse data) {
                if (data != null) {
                    // Success is recognised only by an errMsg of exactly "success"; any other
                    // message, null included, takes the failure branch.
                    if ("success".equals(data.getErrMsg())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The callback may run off the main thread, so the toast is posted
                                // to the UI thread; the success text depends on whether the title
                                // equals R.string.shoujizhuce.
                                RFToast.show(context, flowTitle.equals(context.getResources().getString(R.string.shoujizhuce)) ? context.getResources().getString(R.string.zhucechenggong) : context.getResources().getString(R.string.zhongzhichenggong));
                            }
                        });
                        // The flag is set before navigation starts, so the login screen can
                        // already read it when it opens.
                        RuixinManagerLocator.getInstance().getAccountManager().setJustRegistered(true);
                        // The raw password travels as "flag" together with phoneNumber and
                        // accountType; this activity finishes only after the route arrives.
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getLoginPath())
                                .withString("flag", pwd)
                                .withString("phoneNumber", mobile)
                                .withSerializable("accountType", accountType)
                                .navigation(context, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                                    @Override
                                    public void onArrival(com.alibaba.android.arouter.facade.Postcard routeResult) {
                                        RegisterInputpwdActivity.this.finish();
                                    }
                                });
                    } else {
                        // The result data is parsed for a "message" code, but whatever it holds or
                        // if parsing fails, the generic failure toast below is still shown.
                        String resultData = data.getResultDataString();
                        if (resultData != null) {
                            try {
                                JSONObject dataObject = new JSONObject(resultData);
                                String messageCode = dataObject.get("message").toString();
                                if (messageCode != "S000") {
                                    if ("F005".equals(messageCode)) {
                                        if (flowTitle.equals(context.getResources().getString(R.string.chongzhimima))) {
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                if (flowTitle.equals(context.getResources().getString(R.string.chongzhimima))) {
                                }
                                LogUtils.e(e);
                            }
                        } else {
                            if (flowTitle.equals(context.getResources().getString(R.string.chongzhimima))) {
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RFToast.show(context, flowTitle.equals(context.getResources().getString(R.string.shoujizhuce)) ? context.getResources().getString(R.string.zhuceshibai) : context.getResources().getString(R.string.zhongzhishibai));
                            }
                        });
                    }
                } else {
                    // A null response is treated as a lost connection rather than as a server
                    // refusal.
                    noInternetHint();
                }

            }

            @Override
            public void onError(int errCode, String errMsg) {
                // Here the reset text is picked by comparing with R.string.chongzhimima, while the
                // onResult toasts compare with R.string.shoujizhuce.
                String toast = flowTitle.equals(context.getResources().getString(R.string.chongzhimima)) ? "重置失败" : "注册失败";
                runOnUiThread(() -> RFToast.show(context, toast));
            }
        });
    }

    private void resetPassword(String pwd) {
        // Sends the fixed RESET_ACTION with both mobile fields, the verification code and the
        // password as typed; unlike registerMobile, no hashing happens here.
        AuthApiClient.getInstance().requestBind(RESET_ACTION, resetMobile, mobile, verifyCode, pwd, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (result) {
                    RFToast.show(context, context.getResources().getString(R.string.zhongzhichenggong));
                    // Unlike the registration route, no phoneNumber extra is passed here, only the
                    // password in "flag" and the account type.
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getLoginPath())
                            .withString("flag", pwd)
                            .withSerializable("accountType", accountType)
                            .navigation(context, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                                @Override
                                public void onArrival(com.alibaba.android.arouter.facade.Postcard routeResult) {
                                    RegisterInputpwdActivity.this.finish();
                                }
                            });
                } else {
                    runOnUiThread(() -> RFToast.show(context, "重置失败"));
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The error text is shown exactly as the client reported it, with no local
                // wording.
                runOnUiThread(() -> RFToast.show(context, errorMsg));
            }
        });


    }

    // 隐藏键盘
    private void hideKeyboard() {
        // peekDecorView returns null before the window's decor exists; in that case there is no
        // window token and the hide call is skipped.
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private void initData() {
        // Called after initView because it writes into titleText and submitButton.
        flowTitle = getIntent().getStringExtra("title");
        verifyCode = getIntent().getStringExtra("code");
        resetMobile = getIntent().getStringExtra("mobile");
        mobile = getIntent().getStringExtra("mobile");
        titleText.setText(flowTitle);
        submitButton.setText(flowTitle.equals(context.getResources().getString(R.string.chongzhimima)) ? "重   置" : "注   册");
        // Checking hasExtra first keeps a missing extra from leaving accountType null, so the
        // MOBILE_NUM comparison later always has a value.
        if (getIntent().hasExtra("accountType")) {
            accountType = (RuiXinEnum.RuiXinLoginAccountType) getIntent().getSerializableExtra("accountType");
        } else {
            accountType = RuiXinEnum.RuiXinLoginAccountType.ACCOUNT;
        }
    }

    private void initView() {
        titleText = findViewById(R.id.register_input_title);
        pwdEdit = findViewById(R.id.register_pwd_ed);
        repwdEdit = findViewById(R.id.register_repwd_ed);
        pwdClearImg = findViewById(R.id.register_pwd_img);
        repwdClearImg = findViewById(R.id.register_repwd_img);
        submitButton = findViewById(R.id.register_btn);
        passwordHint = findViewById(R.id.register_password_hint);
        // The activity itself handles all four clicks, told apart by view id in onClick.
        submitButton.setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        repwdClearImg.setOnClickListener(this);
        pwdClearImg.setOnClickListener(this);
        pwdEdit.addTextChangedListener(pwdWatcher);
        repwdEdit.addTextChangedListener(repwdWatcher);
        //填充密码提示
        passwordHint.setText(SecurityConfig.getPasswordStrengthHint());
    }


    /**
     * Field initialisers run when the activity is built, before onCreate, but the views are only
     * touched inside callbacks, which fire after initView has assigned them.
     */
    TextWatcher pwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.toString().length() > 0) {
                pwdClearImg.setVisibility(View.VISIBLE);
            } else {
                pwdClearImg.setVisibility(View.GONE);
            }
            // The button needs more than 6 characters, so 7 or more; "abcdefg" enables it and
            // "abcdef" does not.
            if (pwdEdit.getText().toString().length() > 6) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    };

    /**
     * Only the second field's clear icon is controlled here.
     */
    TextWatcher repwdWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.toString().length() > 0) {
                repwdClearImg.setVisibility(View.VISIBLE);
            } else {
                repwdClearImg.setVisibility(View.GONE);
            }
            // The check reads the first field, not this one, so typing here only re-applies the
            // first field's length rule; whether the two match is left to registerOrReset.
            if (pwdEdit.getText().toString().length() > 6) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }
    };

    private void noInternetHint() {
        // Called from network callbacks, so the dialog is built and shown on the UI thread.
        runOnUiThread(() -> {
            noInternetDialog = new RFSingleButtonDialog(context)
                    .setContent(getResources().getString(R.string.network_not_available))
                    .setNegativeButton(context.getResources().getString(R.string.queding), view -> {
                        noInternetDialog.close();
                    });
            noInternetDialog.show();
        });
    }


    /**
     * Runs on the worker thread started in onClick, which is why its toasts are posted with
     * runOnUiThread.
     */
    private void registerOrReset() {
        hideKeyboard();
        String pwd = pwdEdit.getText().toString();
        String repwd = repwdEdit.getText().toString();
        // Both fields must be non-empty; if either is empty, a single prompt toast is shown and no
        // request is sent.
        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(repwd)) {
            // Exact string equality, so a trailing space in one field counts as a mismatch and no
            // request is sent.
            if (!repwd.equals(pwd)) {
                runOnUiThread(() -> {
                    RFToast.show(context, context.getResources().getString(R.string.lcsrmmbyzqcxsr));
                });
            } else {
                // Only MOBILE_NUM registers; ACCOUNT, the default, and any other type go to the
                // reset request.
                if (accountType == RuiXinEnum.RuiXinLoginAccountType.MOBILE_NUM) {//手机号码注册
                    registerMobile(repwd);
                } else {
                    resetPassword(repwd);
                }
            }
        } else {
            runOnUiThread(() -> {
                RFToast.show(context, context.getResources().getString(R.string.qingshurumima));
            });
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_back) {
            alertHint();
        } else if (id == R.id.register_btn) {
            // Each tap starts a new thread, so quick repeated taps can send several requests.
            new Thread(() -> RegisterInputpwdActivity.this.registerOrReset()).start();
        } else if (id == R.id.register_pwd_img) {
            // Clearing the text fires the field's watcher, which hides the clear icon again and
            // recomputes the submit state.
            pwdEdit.setText(null);
        } else if (id == R.id.register_repwd_img) {
            repwdEdit.setText(null);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_inputpwd);
        // context must be set before initView and initData, since both read resources through it.
        context = this;
        initView();
        initData();
    }

    /**
     * 键盘事件
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) shows the dialog and consumes the event;
        // repeats from a held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            alertHint();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
