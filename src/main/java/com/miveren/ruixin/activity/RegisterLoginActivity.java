/*
 * Shows a login form for username and password, pre-filled from the last stored account, and runs
 * the login as WorkManager work through the account manager. init finds the views and wires every
 * listener. The login button's click reads the fields, starts the work and observes its WorkInfo,
 * so that a SUCCEEDED or FAILED state reaches loginCallback, which posts its UI updates through
 * handler. The login button stays disabled while either field is blank (credentialWatcher) and
 * while a login is running. It is enabled again on failure, on dialog cancel or on a back key
 * press. The forget-password and register links open the same register route with different titles
 * and finish this screen when it arrives.
 */
package com.miveren.ruixin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.ui.item.PlaybackControl;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.RuixinAccount;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.test.AdminTestActivity;
import com.miveren.qixin.ui.widget.emoji.EmojiconConstants;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.global.RuiXinEnum.RuiXinLoginAccountType;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.rfutils.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * ARouter starts this screen by this path; the optional "isShared" and "title" extras change how
 * it behaves.
 */
@Route(path = "/ruixin/login/gzw_register")
public class RegisterLoginActivity extends BaseFingerprintActivity {
    private Context context;
    /**
     * Starts as the last account's stored password, then holds whatever was typed when login was
     * last pressed.
     */
    private String password;
    private EditText passwordEdit;
    private ImageButton passwordClearButton;
    private RelativeLayout loginHostLayout;
    private RelativeLayout formLayout;
    private TextView copyrightText;
    private TextView versionLabel;
    private ImageView logoImage;
    private Button loginButton;
    private TextView versionText;
    /**
     * Spinner shown while a login runs; it cannot be dismissed by the user and is dismissed only
     * in the loginCallback handlers.
     */
    private RFProgressDialog progressDialog;
    private EditText usernameEdit;
    /**
     * Starts as the last account's name cut to 11 characters, then holds the lowercased field text
     * from the latest login click.
     */
    private String username;
    private ImageButton usernameClearButton;
    /**
     * Chooses what a successful login does: false opens the main route, true only finishes and
     * returns to the caller.
     */
    private Boolean isShared = false;
    private FrameLayout passwordLayout;
    private TextView forgetPasswordText;
    private TextView registerText;


    /**
     * Reads versionCode from this app's own PackageInfo; a failed lookup throws, and init catches
     * it.
     */
    private String getVersionCode() throws Exception {
        PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        return String.valueOf(pi.versionCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_login);
        context = this;
        // A missing extra gives false, so the main route is opened after login.
        isShared = getIntent().getBooleanExtra("isShared", false);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first back press (repeat count 0), the login button is re-enabled before the
        // default back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            loginButton.setEnabled(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideKeyboard() {
        // peekDecorView returns null if the window has no decor view yet, and then there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void init() {
		// Another screen can pass a "title" extra to show a message as a toast when this form
		// opens.
		if(getIntent().getStringExtra("title") != null){
			RFToast.show(this, getIntent().getStringExtra("title"));
		}
        String testHost = "";
        try {
            JSONArray hostsArray = new JSONArray(testHost);
            for (int i = 0; i < hostsArray.length(); i++) {
                if (hostsArray.length() > 3) {
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
        this.loginHostLayout = this
                .findViewById(R.id.ll_login_host);
        this.formLayout = this.findViewById(R.id.rl_form);

        this.copyrightText = this
                .findViewById(R.id.login_copyright);
		this.versionLabel =  this.findViewById(R.id.login_version);
        this.usernameEdit = this
                .findViewById(R.id.login_username_edit_text);
        this.passwordEdit = this
                .findViewById(R.id.login_password_edit_text);
        this.usernameClearButton = this
                .findViewById(R.id.username_clear_btn);
        this.passwordClearButton = this
                .findViewById(R.id.password_clear_btn);
        this.versionText = this.findViewById(R.id.login_version);

        this.loginButton = this.findViewById(R.id.login_btn);
        this.logoImage = this.findViewById(R.id.login_logo);
        this.passwordLayout = this
                .findViewById(R.id.rl_login_password);
        this.forgetPasswordText = findViewById(R.id.login_forgetpwd);
        this.registerText = findViewById(R.id.login_register);
        forgetPasswordText.setOnClickListener(loginClickListener);
        registerText.setOnClickListener(loginClickListener);
        forgetPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        forgetPasswordText.getPaint().setAntiAlias(true);//抗锯齿
        registerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        registerText.getPaint().setAntiAlias(true);//抗锯齿
        EmojiconConstants.IS_FIRST = true;
        loginHostLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        int heightDiff = loginHostLayout.getRootView().getHeight() - loginHostLayout.getHeight();
                        if (heightDiff > 300) {
                            copyrightText.setVisibility(View.GONE);
							versionLabel.setVisibility(View.GONE);
                            formLayout.setPadding(25, 0, 25, 0);
                            loginHostLayout.setPadding(0, 0, 0, 0);
                            logoImage.setVisibility(View.GONE);


                        } else {
                            copyrightText.setVisibility(View.VISIBLE);
							versionLabel.setVisibility(View.VISIBLE);
                            formLayout.setPadding(25, 0, 25, 45);
                            loginHostLayout.setPadding(0, 0, 0, 20);
                            logoImage.setVisibility(View.VISIBLE);
                        }
                    }

                });

        // Clearing the field also fires the text watcher below, which hides the button too.
        this.usernameClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                usernameEdit.setText(null);
                usernameClearButton.setVisibility(View.GONE);
            }
        });
        this.passwordClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                passwordEdit.setText(null);
                passwordClearButton.setVisibility(View.GONE);
            }
        });

        this.usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Whitespace-only text counts as empty, so the clear button appears only when the
                // field is focused and holds real characters.
                if (hasFocus
                        && !TextUtils.isEmpty(usernameEdit.getText().toString()
                        .trim())) {
                    usernameClearButton.setVisibility(View.VISIBLE);
                } else {
                    usernameClearButton.setVisibility(View.GONE);
                }
            }
        });

        this.passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus
                        && !TextUtils.isEmpty(passwordEdit.getText().toString()
                        .trim())) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                    passwordClearButton.setVisibility(View.GONE);
                }
            }
        });

        this.passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the focus listener, this shows the button whenever there is text, whether
                // or not the field has focus.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    passwordClearButton.setVisibility(View.GONE);
                } else {
                    passwordClearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        this.usernameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    usernameClearButton.setVisibility(View.GONE);
                } else {
                    usernameClearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        this.progressDialog = new RFProgressDialog(context);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.progressDialog.setMessage(this.getString(R.string.landing));
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setOnCancelListener(cancelListener);
        logoImage.setOnLongClickListener(logoLongClickListener);
        loginButton.setOnClickListener(loginClickListener);

        // A null last account leaves both fields empty, so the login button starts disabled.
        final RuixinAccount account = RuixinManagerLocator.getInstance()
                .getAccountManager().getLastAccount();

        if (account != null) {
            username = account.getUniqName();
            password = account.getPassword();

        }

        UmappServiceHandler.getInstance().setCurrentActivity(this);
        // Only the first 11 characters are kept; a 15-character stored name becomes its first 11.
        if (username != null && username.length() > 11) {
            username = username.substring(0, 11);
        }
        // These setText calls fire the clear-button watchers added above, but not
        // credentialWatcher, which is attached only afterwards.
        this.usernameEdit.setText(username);
        this.passwordEdit.setText(password);
        // The version line is filled only when hideVersionLabels is unset. A failed lookup is
        // logged and the text is left as it was.
        if (!GlobalConfig.hideVersionLabels) {
            String strVersionCode = null;
            try {
                strVersionCode = "测试版本 " + getVersionCode();
                versionText.setText(strVersionCode);
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }
        // Attached after the pre-fill, so the button's first state is set explicitly just below.
        usernameEdit.addTextChangedListener(credentialWatcher);
        passwordEdit.addTextChangedListener(credentialWatcher);
        if (!TextUtils.isEmpty(usernameEdit.getText().toString().trim()) && !TextUtils.isEmpty(passwordEdit.getText().toString().trim())){
            loginButton.setEnabled(true);
        }else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * Gives back the login button if the progress dialog is ever cancelled.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            loginButton.setEnabled(true);
        }
    };

    /**
     * Built when the activity is constructed on the main thread, so the runnables posted by
     * loginCallback run on the UI thread.
     */
    private Handler handler = new Handler();

    View.OnClickListener loginClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_btn:
                    // Without a connection, only a toast is shown and the button stays enabled.
                    if (NetworkUtils.isConnected()) {
                        // Disabled here so a second tap cannot start another login; the failure
                        // handlers, dialog cancel and back key enable it again.
                        loginButton.setEnabled(false);
                        // The name is lowercased but not trimmed; the password is taken exactly as
                        // typed.
                        String name = usernameEdit.getText().toString().toLowerCase();
                        username = name;
                        password = passwordEdit.getText().toString();
                        hideKeyboard();
                        progressDialog.show();
                        // The login work's end reaches loginCallback, as its success or failure.
                        WorkManager.getInstance(context).getWorkInfoByIdLiveData(RuixinManagerLocator.getInstance().getAccountManager().login(
                                username + "____gzw", password, RuiXinLoginAccountType.ACCOUNT))
                                .observe(RegisterLoginActivity.this, workInfo -> {
                                    // The LiveData also reports states such as ENQUEUED and
                                    // RUNNING, and null; these are ignored, and the dialog stays
                                    // up until an end state arrives.
                                    if (workInfo != null && workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                        loginCallback.onLoginSucceeded();
                                    } else if (workInfo != null && workInfo.getState() == WorkInfo.State.FAILED) {
                                        loginCallback.onLoginFailed();
                                    }
                                });
                    } else {
                        RFToast.show(context,
                                getText(R.string.network_not_available));
                    }
                    break;
                // Both links open the same register route and differ only in the title string
                // passed; this screen finishes once the target has arrived.
                case R.id.login_forgetpwd:
                    ARouter.getInstance().build(RoutePaths.getRegisterPath())
                            .withString("title", context.getResources().getString(R.string.chongzhimima))
                            .navigation(context, new NavCallback() {
                                @Override
                                public void onArrival(Postcard postcard) {
                                    finish();
                                }
                            });
                    break;
                case R.id.login_register:
                    ARouter.getInstance().build(RoutePaths.getRegisterPath())
                            .withString("title", context.getResources().getString(R.string.shoujizhuce))
                            .navigation(context, new NavCallback() {
                                @Override
                                public void onArrival(Postcard postcard) {
                                    finish();
                                }
                            });
                    break;

            }
        }
    };

    /**
     * Receives the login outcome. The failure handlers dismiss the dialog, toast a message and
     * re-enable the button; success navigates away. onLoginStarted and onLoginFinished do nothing.
     */
    PlaybackControl loginCallback = new PlaybackControl() {

        @Override
        public void onLoginFailed() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),
                            context.getResources().getString(R.string.denglushibai),
                            Toast.LENGTH_SHORT).show();
                    loginButton.setEnabled(true);
                }
            });
        }

        @Override
        public void onLoginFinished() {
        }

        @Override
        public void onLoginStarted() {
        }

        @Override
        public void onServerConnectFailed() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),
                            context.getResources().getString(R.string.fwqljsb),
                            Toast.LENGTH_SHORT).show();
                    loginButton.setEnabled(true);
                }
            });
        }

        @Override
        public void onLoginSucceeded() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // When not shared, the dialog stays up until the main route has arrived, then
                    // this screen finishes. A shared login simply closes and returns to the
                    // caller.
                    if (!isShared) {
                        ARouter.getInstance()
                                .build(RoutePaths.getMainPath())
                                .navigation(context, new NavCallback() {
                                    @Override
                                    public void onArrival(Postcard postcard) {
                                        progressDialog.dismiss();
                                        finish();
                                    }
                                });
                    } else {
                        progressDialog.dismiss();
                        finish();
                    }
                }
            });
        }
    };

    /**
     * Shared by both fields, so each edit rechecks both trimmed values; the button is enabled only
     * when both are non-blank.
     */
    private TextWatcher credentialWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(usernameEdit.getText().toString().trim())
                    || TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                loginButton.setEnabled(false);
            } else {
                loginButton.setEnabled(true);
            }
        }
    };

    View.OnLongClickListener logoLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.login_logo) {
                // Only the trimmed text "admintest", in any letter case, opens AdminTestActivity;
                // any other text does nothing.
                if (usernameEdit.getText().toString().trim().equalsIgnoreCase("admintest")) {
                    Intent intent = new Intent();
                    intent.setClass(context, AdminTestActivity.class);
                    startActivity(intent);
                }
            }
            // Returning false leaves the long click unconsumed, so normal click handling can still
            // follow.
            return false;
        }
    };
}
