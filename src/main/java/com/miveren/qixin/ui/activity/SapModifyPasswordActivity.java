/*
 * Runs a screen where a user replaces their current password and is then logged in again with the
 * new one. The username and current password come from intent extras. Two text watchers control
 * the confirm button and the clear icons. Submitting checks the input, then sends a reset request;
 * on success, login starts a WorkManager job and watches it. Login results arrive as AuthParams
 * events, which are received only between onResume and onPause; status 0 saves a login flag and
 * routes to the main screen. The back key or back view asks the user to confirm giving up before
 * routing to the login screen.
 */
package com.miveren.qixin.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.service.manager.RuixinAccountManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.httpapi.ApiRegistry;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.module.eventbus.AuthParams;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.qixin.utils.constant.SecurityConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SapModifyPasswordActivity extends BaseFingerprintActivity implements View.OnClickListener {
    private static final String TAG = SapModifyPasswordActivity.class.getSimpleName();
    private TextView titleTv;
    private EditText passwordEd;
    private EditText repasswordEd;
    private ImageView passwordImg;
    private ImageView repasswordImg;
    /**
     * Created anew on each submit by registerOrReset, then reused by login and onEventMainThread
     * to show and dismiss the waiting spinner.
     */
    private RFProgressDialog progressDialogWhite;
    private RuixinAccountManager accountManager;
    private Button registerBtn;
    private TextView passwordHit;
    /**
     * username and password are read once from the intent in initView; password is the current
     * password, which the new one must differ from and which is sent along with the reset.
     */
    private String title, username, password;
    /**
     * Handles cancellation of the progress dialog: it re-enables the confirm button and
     * disconnects the account manager, if one was found in onCreate.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            registerBtn.setEnabled(true);
            if (accountManager != null) {
                accountManager.disconnect();
            }
        }
    };
    private RFSingleButtonDialog dialogInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_sap_modify_pwd);
        // The account manager must be set before any submit, because login calls it without a null
        // check.
        accountManager = RuixinManagerLocator.getInstance().getAccountManager();
        initView();
    }

    private void initView() {
        titleTv = findViewById(AppResources.IdRes2.pb_modify_pwd_title);
        passwordEd = findViewById(AppResources.IdRes2.register_pwd_ed);
        repasswordEd = findViewById(AppResources.IdRes2.register_repwd_ed);
        passwordImg = findViewById(AppResources.IdRes2.register_pwd_img);
        repasswordImg = findViewById(AppResources.IdRes2.register_repwd_img);
        registerBtn = findViewById(AppResources.IdRes2.register_btn);
        passwordHit = findViewById(AppResources.IdRes2.register_pwd_hit);
        registerBtn.setOnClickListener(this);
        findViewById(AppResources.IdRes2.rl_back).setOnClickListener(this);
        repasswordImg.setOnClickListener(this);
        passwordImg.setOnClickListener(this);
        // The title is built by joining two string resources with no separator.
        title = getResources().getString(AppResources.StringRes.xiugai) + getResources().getString(AppResources.StringRes.mima);
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        titleTv.setText(title);
        registerBtn.setText(getResources().getString(AppResources.StringRes.queding));
        // The hint under the fields comes from SecurityConfig, so the stated strength rules stay
        // in one place.
        passwordHit.setText(SecurityConfig.getPasswordStrengthHint());
        passwordEd.addTextChangedListener(passwordWatcher);
        repasswordEd.addTextChangedListener(repasswordWatcher);

    }

    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the clear icon only while this field has text.
            if (s.toString().length() > 0) {
                passwordImg.setVisibility(View.VISIBLE);
            } else {
                passwordImg.setVisibility(View.GONE);
            }
            // The button state depends on the repeat field, not on this one. Typing into the first
            // field while the repeat field is empty keeps the button disabled.
            if (repasswordEd.getText().toString().length() > 0) {
                registerBtn.setEnabled(true);
            } else {
                registerBtn.setEnabled(false);
            }
        }
    };
    TextWatcher repasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                repasswordImg.setVisibility(View.VISIBLE);
            } else {
                repasswordImg.setVisibility(View.GONE);
            }
            // Mirrors passwordWatcher: the button follows the first field's content, and the icon
            // follows this field's content.
            if (passwordEd.getText().toString().length() > 0) {
                registerBtn.setEnabled(true);
            } else {
                registerBtn.setEnabled(false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes2.rl_back) {
            alertHint();
        } else if (id == AppResources.IdRes2.register_btn) {
            registerOrReset();
        } else if (id == AppResources.IdRes2.register_pwd_img) {
            // Clearing the text fires this field's watcher, which hides the icon again and updates
            // the button.
            passwordEd.setText(null);
        } else if (id == AppResources.IdRes2.register_repwd_img) {
            repasswordEd.setText(null);
        }
    }

    private void alertHint() {
        String hit = getResources().getString(AppResources.StringRes.qrfqzzmm);
        String queding = getResources().getString(AppResources.StringRes.queding);
        String quxiao = getResources().getString(AppResources.StringRes.quxiao);
        RFDialog dialog = new RFDialog(this);
        dialog.setContent(hit).setRightButton(queding, (v) -> {
            dialog.close();
            // Routes to the login screen with flag "giveup". The activity finishes only in
            // onArrival, so if navigation never arrives, this screen stays open.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getLoginPath()).withString("flag", "giveup").navigation(SapModifyPasswordActivity.this, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                @Override
                public void onArrival(com.alibaba.android.arouter.facade.Postcard result) {
                    SapModifyPasswordActivity.this.finish();
                }
            });
        }).setLeftButton(quxiao, (v) -> {
            // Cancel only closes the dialog and leaves the form as it was.
            dialog.close();
        }).show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits the dialog to the first press of a held back key. That press
        // is consumed, so the default handling does not finish the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            alertHint();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideKeyboard() {
        // peekDecorView returns null before the window has a decor view; in that case there is no
        // token to hide the keyboard from, so nothing is done.
        View v = getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    private void registerOrReset() {
        hideKeyboard();
        String pwd_once = passwordEd.getText().toString();
        String pwd_twice = repasswordEd.getText().toString();
        // Connectivity is checked before the fields, so an offline user with an empty form sees
        // the network toast, not the empty-password one.
        if (!NetworkUtils.isConnected()) {
            RFToast.show(this, getResources().getString(AppResources.StringRes.wangluoyichang) + "," + getResources().getString(AppResources.StringRes.qingjianchawangluo));
            return;
        }
        if (StringUtils.isEmpty(pwd_once) || StringUtils.isEmpty(pwd_twice)) {
            RFToast.show(this, getResources().getString(AppResources.StringRes.qingshurumima));
            return;
        }
        // Both entries must match exactly; for example, "abc1" and "abc1 " are rejected as
        // different.
        if (!pwd_twice.equals(pwd_once)) {
            RFToast.show(this, getResources().getString(AppResources.StringRes.lcsrmmbyzqcxsr));
            return;
        }
        // Rejects a new password equal to the current one from the intent. If that extra is null,
        // equals returns false and this check passes.
        if (pwd_twice.equals(password)) {
            RFToast.show(this, getResources().getString(AppResources.StringRes.nsrdmmyymmxtqcxsr));
            return;
        }
        hideKeyboard();
        // The spinner cannot be dismissed by back or by an outside touch, so it stays until code
        // dismisses it.
        progressDialogWhite = new RFProgressDialog(this);
        progressDialogWhite.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialogWhite.setIndeterminate(false);
        progressDialogWhite.setCancelable(false);
        progressDialogWhite.setMessage(getString(AppResources.StringRes.qingshaohou));
        progressDialogWhite.setCanceledOnTouchOutside(false);
        progressDialogWhite.setOnCancelListener(onCancelListener);
        progressDialogWhite.show();
        // The request is sent only when both intent extras are non-empty. Otherwise the dialog
        // that was just shown is dismissed.
        if (StringUtils.isNotEmpty(username) && StringUtils.isNotEmpty(password)) {
            // This second availability check decides between sending the request and showing the
            // no-internet dialog; the earlier isConnected check only returned with a toast.
            if (NetworkUtils.isAvailable()) {
                // Sends the username, the current password and the new password. The result comes
                // through onResult or onError; each branch posts its UI work with runOnUiThread.
                ApiRegistry.getInstance().getAuthApi().resetPassword(username, password, pwd_twice, new ResultCallback<RuixinResponse>() {
                    @Override
                    public void onResult(RuixinResponse response) {
                        if (response.isSuccess()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialogWhite.isShowing()) {
                                        progressDialogWhite.dismiss();
                                    }
                                    RFToast.show(SapModifyPasswordActivity.this, getResources().getString(AppResources.StringRes.xgcg));
                                }
                            });
                            // login is called directly from the callback; it posts its own dialog
                            // changes to the UI thread.
                            login();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // mUnAuthDialog is shared with onError and onEventMainThread
                                    // and created at most once. While it is showing, a later
                                    // failure is dropped, and in that case the spinner is not
                                    // dismissed here.
                                    if (mUnAuthDialog == null || !mUnAuthDialog.isShowing()) {
                                        if (mUnAuthDialog == null) {
                                            mUnAuthDialog = new RFSingleButtonDialog(SapModifyPasswordActivity.this);
                                        }
                                        if (progressDialogWhite.isShowing()) {
                                            progressDialogWhite.dismiss();
                                        }
                                        // The server's error text is shown as is.
                                        String msg = response.getErrMsg();
                                        mUnAuthDialog.setContent(msg).setNegativeButton(getResources().getString(AppResources.StringRes.queding), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mUnAuthDialog.close();
                                            }
                                        }).show();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same handling as the failed-response branch, but with the
                                // transport error message passed to onError.
                                if (mUnAuthDialog == null || !mUnAuthDialog.isShowing()) {
                                    if (mUnAuthDialog == null) {
                                        mUnAuthDialog = new RFSingleButtonDialog(SapModifyPasswordActivity.this);
                                    }
                                    if (progressDialogWhite.isShowing()) {
                                        progressDialogWhite.dismiss();
                                    }
                                    mUnAuthDialog.setContent(errMsg).setNegativeButton(getResources().getString(AppResources.StringRes.queding), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mUnAuthDialog.close();
                                        }
                                    }).show();
                                }
                            }
                        });
                    }
                });

            } else {
                // Shows the no-internet dialog; the spinner shown above is not dismissed on this
                // path.
                noInternetHint();
            }
        } else {
            progressDialogWhite.dismiss();
        }
    }


    /**
     * A single shared dialog for reset and login failures, so at most one failure message is
     * visible at a time.
     */
    RFSingleButtonDialog mUnAuthDialog = null;

    /**
     * Delivered on the main thread, and only while registered, which onResume and onPause limit to
     * the foreground period.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AuthParams status) {
        if (status != null) {
            int s = status.getStatus();
            switch (s) {
                // Status 0 means login succeeded: the spinner is dismissed, "loginStatus" is set
                // to "login" in the default shared preferences, and the app routes to the main
                // screen.
                case 0: {
                    if (progressDialogWhite.isShowing()) {
                        progressDialogWhite.dismiss();
                    }
                    // apply writes the preference asynchronously, so the navigation below does not
                    // wait for the write.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    editor.putString("loginStatus", "login");
                    editor.apply();
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getMainPath()).navigation(SapModifyPasswordActivity.this, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                        @Override
                        public void onArrival(com.alibaba.android.arouter.facade.Postcard result) {
                            // Finishing only after arrival keeps this screen in place if the main
                            // route does not arrive.
                            SapModifyPasswordActivity.this.finish();
                        }
                    });
                    break;
                }
                // Status 1 means login failed. Any other status is ignored.
                case 1: {
                    String msg = status.getMessage();
                    // Falls back to a generic login-failure string when the event carries no
                    // message.
                    if (StringUtils.isEmpty(msg)) {
                        msg = getResources().getString(AppResources.StringRes.denglushibai);
                    }
                    // Only the MID, FAIL and NORMAL strategies show a dialog. Any other strategy
                    // leaves the spinner up and shows nothing.
                    if (status.getStrategy() == RuixinAccountManager.AuthStrategy.MID ||
                            status.getStrategy() == RuixinAccountManager.AuthStrategy.FAIL ||
                            status.getStrategy() == RuixinAccountManager.AuthStrategy.NORMAL) {
                        if (mUnAuthDialog == null || !mUnAuthDialog.isShowing()) {
                            if (mUnAuthDialog == null) {
                                mUnAuthDialog = new RFSingleButtonDialog(this);
                            }
                            if (progressDialogWhite.isShowing()) {
                                progressDialogWhite.dismiss();
                            }
                            mUnAuthDialog.setContent(msg).setNegativeButton(getResources().getString(AppResources.StringRes.queding), v -> {
                                mUnAuthDialog.close();
                            }).show();
                        }
                    }
                    break;
                }
            }
        }
    }

    private void noInternetHint() {
        runOnUiThread(() -> {
            // Builds a new dialog on every call and keeps only the latest one in dialogInternet,
            // which its button closes.
            dialogInternet = new RFSingleButtonDialog(this);
            dialogInternet.setContent(getResources().getString(
                    AppResources.StringRes.network_not_available))
                    .setNegativeButton(getResources().getString(AppResources.StringRes.queding), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogInternet.close();
                        }
                    }).show();
        });
    }

    @Override
    protected void onPause() {
        // The isRegistered checks keep register and unregister balanced, since registering twice
        // or unregistering an unregistered subscriber is an error in EventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registration happens before super.onResume, so events posted while the screen is in the
        // foreground reach onEventMainThread.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    private void login() {
        runOnUiThread(() -> {
            // The spinner is briefly dismissed so that the new login message is shown on a fresh
            // show call.
            if (progressDialogWhite.isShowing()) {
                progressDialogWhite.dismiss();
            }
            progressDialogWhite.setMessage(getResources().getString(AppResources.StringRes.loginwaiting));
            progressDialogWhite.show();
        });
        // The new password is read back from the repeat field, which submit has already checked
        // equals the first field.
        String token = repasswordEd.getText().toString();

        // login returns the id of a WorkManager work request, which is used to observe that job's
        // state.
        UUID uuid = accountManager.login(username, token, RuiXinEnum.RuiXinLoginAccountType.ACCOUNT);


        // The LiveData observer is bound to this activity's lifecycle, so it stops receiving
        // updates once the activity is destroyed.
        WorkManager.getInstance(this).getWorkInfoByIdLiveData(uuid).observe(this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                // On success this only dismisses the spinner; moving to the main screen is done by
                // onEventMainThread on status 0.
                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                    LogUtils.log("onSuccess");
                    runOnUiThread(() -> {
                        if (progressDialogWhite.isShowing()) {
                            progressDialogWhite.dismiss();
                        }
                    });
                } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                    // A failed job's reason is read from the "cause" key of its output data and
                    // only logged.
                    String cause = workInfo.getOutputData().getString("cause");
                    LogUtils.log("onFail" + cause);
                }
            }
        });

    }
}
