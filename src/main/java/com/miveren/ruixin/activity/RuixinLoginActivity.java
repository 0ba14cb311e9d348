/*
 * Runs the login screen: it fills the username and password from the current or last saved account
 * and from intent extras, switches among domain-account, staff-ID and mobile-number modes, and
 * starts a login only from the button path once the terms toggle is set. login() checks the
 * network and the device lock on an IO thread, then passes the credentials to the account manager,
 * whose WorkManager job result is turned into AuthParams events on EventBus. onEventMainThread
 * reacts to those events, and also to statuses 4 and 5, which this class never posts itself, by
 * opening the main screen, showing error dialogs or routing to password-change and registration
 * screens. EventBus registration follows onResume and onPause, so events are received only while
 * the screen is in the foreground. When opened in read-only mode, the login button instead
 * compares the typed password with the stored one and returns RESULT_OK.
 */
package com.miveren.ruixin.activity;

import android.Manifest;
import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.cnpcoa.R;
import com.miveren.qixin.module.eventbus.AuthParams;
import com.miveren.qixin.plugin.mdm.MdmCleanHandler;
import com.miveren.qixin.plugin.mdm.MdmLockHandler;
import com.miveren.qixin.plugin.security.mdm.MdmManager;
import com.miveren.qixin.service.manager.MultiCompanyManager;
import com.miveren.qixin.service.manager.RuixinAccountManager;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.RuixinAccount;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.ui.activity.ChangeSAPPasswordActivity;
import com.miveren.qixin.ui.activity.GuideActivity;
import com.miveren.qixin.ui.activity.ModifyPasswordActivity;
import com.miveren.qixin.ui.activity.SapModifyPasswordActivity;
import com.miveren.qixin.ui.adapter.AutoTextViewAdapter;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.test.AdminTestActivity;
import com.miveren.qixin.ui.widget.emoji.EmojiconConstants;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFLongToast;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.utils.AccountUtils;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.constant.FingerprintConstants;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.qixin.utils.global.RoutePaths;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.qixin.utils.util.NetworkUtils;
import com.miveren.rfutils.utils.ActivityUtils;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * The route path lets other screens open this activity through ARouter; the permissionManage
 * helper used for the call permission comes from BaseFingerprintActivity.
 */
@Route(path = "/ruixin/login/login")
public class RuixinLoginActivity extends BaseFingerprintActivity {

    /**
     * Both fields hold this activity and are set in onCreate before init(); login() checks
     * activity.isFinishing() so it does not start a login on a closing screen.
     */
    private Context context;
    private Activity activity;

    /**
     * Built in initView as a spinner that back and outside taps cannot cancel; login() shows it,
     * and the error paths and the success navigation dismiss it.
     */
    private RFProgressDialog progressDialog;
    /**
     * Created lazily and reused by the verify dialog and every error dialog; each caller checks
     * isShowing first, so a second message that arrives while one is visible is dropped rather
     * than stacked.
     */
    private com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog singleButtonDialog = null;

    private AutoCompleteTextView usernameEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private RelativeLayout loginHost;
    private RelativeLayout formLayout;
    private ImageView passwordToggleButton;
    private ImageView logoImage;
    private ImageButton passwordClearButton;
    private ImageButton usernameClearButton;
    private FrameLayout passwordContainer;
    private TextView versionText;
    private TextView devVersionText;
    private TextView copyrightText;
    private TextView phoneNumberText;
    private TextView moreText;
    private TextView phoneRegisterText;
    private TextView forgetPasswordText;
    /**
     * Read from the launch intent; on a successful login, true only finishes this screen, without
     * writing loginStatus or opening the main screen.
     */
    private Boolean isShared = false;
    /**
     * True when the intent carries the fingerprint key set to true; it locks the username field,
     * turns the login button into a local password check and changes how the back key behaves.
     */
    private Boolean isReadOnly = false;
    /**
     * loginName and password come from the current or last saved account in initData;
     * verifyPassword compares against password, and login() sends it.
     */
    private String loginName;
    private String password;
    private String loginStatus = "";
    /**
     * Taken from the launch intent and forwarded unchanged to the main screen after a successful
     * login.
     */
    private String params;
    /**
     * The adapter's mList holds the dropdown suggestions; it is rebuilt on every username change
     * in ACCOUNT mode and cleared when the mode is switched.
     */
    private AutoTextViewAdapter usernameAdapter;
    /**
     * accountType is the mode in use now; savedAccountType is the mode of the stored account, and
     * fillSavedAccount prefills the username only when the two match.
     */
    private RuiXinEnum.RuiXinLoginAccountType accountType;
    private RuiXinEnum.RuiXinLoginAccountType savedAccountType;
    private RuixinAccountManager accountManager;
    private MultiCompanyManager sessionManager;
    /**
     * Starts with eight domain suffixes; autoAddEmails replaces the array with six on each call,
     * and the dropdown item listener indexes this array by the clicked suggestion's position.
     */
    private String[] mailSuffixes = new String[]{RuiXinEnum.LoginDomain.CNPC.mailSuffix(), RuiXinEnum.LoginDomain.PERTROCHINA.mailSuffix(),
            RuiXinEnum.LoginDomain.CNPCINT.mailSuffix(), RuiXinEnum.LoginDomain.CPECC.mailSuffix(),
            RuiXinEnum.LoginDomain.CNPCAG.mailSuffix(), RuiXinEnum.LoginDomain.CAQ.mailSuffix(),
            RuiXinEnum.LoginDomain.MOBILE.mailSuffix(), RuiXinEnum.LoginDomain.SAP.mailSuffix()};
    /**
     * Set by initData when the intent supplies both a password flag and a phone number; init()
     * then calls login() once at the end, outside the button path.
     */
    private boolean autoLogin = false;

    /**
     * Attached to the progress dialog; it re-enables the login button and asks the account manager
     * to disconnect when that dialog is cancelled.
     */
    DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            loginButton.setEnabled(true);
            if (accountManager != null) {
                accountManager.disconnect();
            }
        }
    };

    /**
     * Set by the double-back exit path just before finish(); onDestroy then calls System.exit(0),
     * which ends the whole process rather than only this activity.
     */
    private boolean exitApp = false;
    private TextView agreementText;
    private ImageView agreementCheckBox;
    /**
     * Starts false each time the activity is created, so the toggle must be tapped on every fresh
     * open before a button login proceeds.
     */
    private boolean agreedToTerms = false;
    /**
     * Tracks which input type the password field has; it starts true to match the hidden style the
     * field opens with.
     */
    private boolean passwordHidden = true;

    /**
     * Shared by every clickable view on the screen; the branch is chosen by the clicked view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_btn:
                    // The keyboard is hidden before any check, so it closes even when the tap is
                    // rejected for a missing agreement.
                    hideKeyboard();
                    // The agreement check comes before the read-only branch, so even the local
                    // password check requires the toggle to be set.
                    if (!agreedToTerms) {
                        RFLongToast.show(context, getText(R.string.to_agree).toString());
                        return;
                    }
                    if (isReadOnly) {
                        verifyPassword();
                        return;
                    }
                    // The field is trimmed and replaces the stored password from initData, so
                    // leading and trailing spaces are never sent.
                    password = passwordEdit.getText().toString().trim();
                    login();
                    break;
                //忘记密码
                case R.id.login_forgetpwd:
                    openForgetPassword(context);
                    break;
                case R.id.login_phone_register:
                    // The mode is switched to MOBILE_NUM before routing so the register screen
                    // receives that type; onArrival finishes this screen only after the target has
                    // opened.
                    accountType = RuiXinEnum.RuiXinLoginAccountType.MOBILE_NUM;
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getRegisterPath())
                            .withString("title", context.getResources().getString(R.string.shoujizhuce))
                            .withSerializable("accountType", accountType)
                            .navigation(context, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                                @Override
                                public void onArrival(com.alibaba.android.arouter.facade.Postcard postcard) {
                                    RuixinLoginActivity.this.overridePendingTransition(R.anim.slide_bottom_in, R.anim.alpha_out);
                                    RuixinLoginActivity.this.finish();
                                }
                            });
                    break;
                // Clearing the username also triggers the text watchers, which disable the login
                // button because the field is now empty.
                case R.id.username_clear_btn:
                    usernameEdit.setText(null);
                    usernameClearButton.setVisibility(View.GONE);
                    break;
                // Both the clear and show/hide buttons are hidden because neither has anything to
                // act on once the password is empty.
                case R.id.password_clear_btn:
                    passwordEdit.setText(null);
                    passwordClearButton.setVisibility(View.GONE);
                    passwordToggleButton.setVisibility(View.GONE);
                    break;
                case R.id.login_phonenumber:
                    //新建对话框
                    RFDialog mDialog = new RFDialog(context);
                    mDialog.setContent(getString(R.string.login_customer_tel_work_time)).
                            setCustomerText(getString(R.string.customer_working_time)).
                            setLeftButton(getString(R.string.quxiao), v1 -> mDialog.close()).
                            setRightButton(getString(R.string.make_sure_call), v1 -> {
                                Intent intent = new Intent();

                                // From API 23 the call starts only when requestPermission, with
                                // request code 105, returns true; otherwise this tap ends without
                                // dialing. Below API 23 the call starts directly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (permissionManage.requestPermission(Manifest.permission.CALL_PHONE, 105)) {
                                        intent.setAction(Intent.ACTION_CALL);
                                        // The dialed number is whatever text the phone number
                                        // label shows.
                                        intent.setData(Uri.parse("tel:" + phoneNumberText.getText().toString()));
                                        RuixinLoginActivity.this.startActivity(intent);
                                    }
                                } else {
                                    //系统版本小于23以下
                                    intent.setAction(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + phoneNumberText.getText().toString()));
                                    RuixinLoginActivity.this.startActivity(intent);
                                }

                            }).show();
                    break;
                case R.id.login_more:
                    showLoginTypeDialog();
                    break;
                case R.id.tv_login_agreement:
                    // Opens the policy page in the in-app web view, with the "path" and
                    // "subappTitle" keys carrying the page address and its title.
                    Bundle bundle = new Bundle();
                    String userAgreementUrl = "https://portal.example/shared/privacy_policy.html";
                    bundle.putString("path", userAgreementUrl);
                    bundle.putString("subappTitle", getResources().getString(R.string.rx_mine_agreement));
                    WebLauncher.openPage(RuixinLoginActivity.this, bundle);
                    break;
                case R.id.iv_password_show:
                    // Each tap flips between the visible and hidden input types and the matching
                    // icon; setSelection puts the caret back at the end after the input type
                    // changes.
                    if (passwordHidden) {
                        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        passwordToggleButton.setImageResource(R.drawable.login_password_show);
                        passwordHidden = false;
                        passwordEdit.setSelection(passwordEdit.getText().length());
                    } else {
                        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        passwordToggleButton.setImageResource(R.drawable.login_password_hide);
                        passwordHidden = true;
                        passwordEdit.setSelection(passwordEdit.getText().length());
                    }
                    break;
                // The toggle only flips the flag and icon; the button state below uses the same
                // rule as textWatcher, so login button enablement never depends on the agreement,
                // which is enforced at click time.
                case R.id.iv_login_agreement:
                    if (agreedToTerms) {
                        agreedToTerms = false;
                        agreementCheckBox.setImageResource(R.drawable.login_agreement_unselect);
                    } else {
                        agreedToTerms = true;
                        agreementCheckBox.setImageResource(R.drawable.login_agreement_select);
                    }

                    if (!TextUtils.isEmpty(usernameEdit.getText().toString().trim())
                            && !TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                        loginButton.setEnabled(true);
                    } else {
                        loginButton.setEnabled(false);
                    }
                    break;
            }
        }
    };

    /**
     * Compares the untrimmed field text with the password loaded in initData; for example, a
     * stored "abc" and a typed "abc " do not match. A mismatch shows a dialog whose OK clears the
     * field, and a match returns RESULT_OK to the caller.
     */
    private void verifyPassword() {
        String passwordContent = passwordEdit.getText().toString();
        if (!passwordContent.equals(password)) {
            // A mismatch while the dialog is already visible adds nothing, so repeated taps do not
            // stack dialogs.
            if (singleButtonDialog == null || !singleButtonDialog.isShowing()) {
                if (singleButtonDialog == null) {
                    singleButtonDialog = new RFSingleButtonDialog(context);
                }
                singleButtonDialog.setContent(context.getString(R.string.verify_password_filed))
                        .setNegativeButton(context.getResources().getString(R.string.queding), view -> {
                            passwordEdit.setText(null);
                            passwordClearButton.setVisibility(View.GONE);
                            passwordToggleButton.setVisibility(View.GONE);
                            singleButtonDialog.close();
                        })
                        .show();
            }
        } else {
            //密码验证正确,关闭登录界面
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Attached to both input fields, so a change in either one re-checks that both trimmed texts
     * are non-empty before the button is enabled.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!TextUtils.isEmpty(usernameEdit.getText().toString().trim())
                    && !TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                loginButton.setEnabled(true);
            } else {
                loginButton.setEnabled(false);
            }
        }
    };
    /**
     * Time of the last back press that showed the exit toast; onKeyDown compares against it with a
     * 3000 ms window.
     */
    private long lastBackPressTime = 0;

    /**
     * ACCOUNT hides both links, STAFF_ID shows only forget-password, and MOBILE_NUM shows both
     * register and forget-password; any other type leaves the hint and links as they were.
     */
    private void updateHintForType(RuiXinEnum.RuiXinLoginAccountType type) {
        switch (type) {
            case ACCOUNT:
                usernameEdit.setHint("请输入域账号");
                phoneRegisterText.setVisibility(View.GONE);
                forgetPasswordText.setVisibility(View.GONE);
                break;
            case STAFF_ID:
                usernameEdit.setHint("请输入员工编号");
                phoneRegisterText.setVisibility(View.GONE);
                forgetPasswordText.setVisibility(View.VISIBLE);
                break;
            case MOBILE_NUM:
                usernameEdit.setHint("请输入手机号");
                phoneRegisterText.setVisibility(View.VISIBLE);
                forgetPasswordText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Offers the two modes other than the current one; the default branch covers any other enum
     * value. The picked text is matched back to a type by comparing descriptions, then the
     * username and suggestions are cleared while the password is kept.
     */
    private void showLoginTypeDialog() {
        List<String> moreList = new ArrayList<>();
        switch (accountType) {
            case ACCOUNT:
                moreList.add(RuiXinEnum.RuiXinLoginAccountType.STAFF_ID.getDes());
                moreList.add(RuiXinEnum.RuiXinLoginAccountType.MOBILE_NUM.getDes());
                break;
            case STAFF_ID:
                moreList.add(RuiXinEnum.RuiXinLoginAccountType.ACCOUNT.getDes());
                moreList.add(RuiXinEnum.RuiXinLoginAccountType.MOBILE_NUM.getDes());
                break;
            case MOBILE_NUM:
                moreList.add(RuiXinEnum.RuiXinLoginAccountType.STAFF_ID.getDes());
                moreList.add(RuiXinEnum.RuiXinLoginAccountType.ACCOUNT.getDes());
                break;
            default:
                moreList.add(RuiXinEnum.RuiXinLoginAccountType.ACCOUNT.getDes());
                moreList.add(RuiXinEnum.RuiXinLoginAccountType.MOBILE_NUM.getDes());
                break;
        }
        RFListDialog dialog = new RFListDialog(context, moreList);
        dialog.show(true);
        // The same moreList instance backs the dialog, so position indexes it directly.
        dialog.getSonforum((parent, view, position, id) -> {
            String s = moreList.get(position);
            if (RuiXinEnum.RuiXinLoginAccountType.STAFF_ID.getDes().equals(s)) {
                accountType = RuiXinEnum.RuiXinLoginAccountType.STAFF_ID;
            } else if (RuiXinEnum.RuiXinLoginAccountType.MOBILE_NUM.getDes().equals(s)) {
                accountType = RuiXinEnum.RuiXinLoginAccountType.MOBILE_NUM;
            } else if (RuiXinEnum.RuiXinLoginAccountType.ACCOUNT.getDes().equals(s)) {
                accountType = RuiXinEnum.RuiXinLoginAccountType.ACCOUNT;
            }
            usernameEdit.setText(null);
            usernameAdapter.mList.clear();
            updateHintForType(accountType);
            dialog.close();
        });
    }

    /**
     * Error code 103009 starts the weak-password flow, and any other code shows errorMsg in a
     * dialog. When errorMsg is empty, the failure goes to the account manager with NORMAL strategy
     * and code -1 instead.
     */
    private void handleAuthError(String errorMsg, int errcode) {
        // The weak-password flow is chosen by the numeric code alone; the message only changes the
        // dialog text.
        if (StringUtils.isNotEmpty(errcode) && errcode == 103009) {
            // 密码过于简单，提示更改
            io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                // In staff-ID mode the progress dialog stays up until OK is tapped; that tap
                // dismisses it and opens the SAP password screen with the typed username and
                // password before this screen finishes.
                if (accountType == RuiXinEnum.RuiXinLoginAccountType.STAFF_ID) {
                    if (singleButtonDialog == null || !singleButtonDialog.isShowing()) {
                        if (singleButtonDialog == null) {
                            singleButtonDialog = new RFSingleButtonDialog(context);
                        }
                        String msg;
                        if (StringUtils.isEmpty(errorMsg)) {
                            msg = "您的密码过于简单，为了保障您的账号安全，请重新设置密码";
                        } else {
                            msg = errorMsg;
                        }
                        singleButtonDialog.setContent(msg)
                                .setNegativeButton(context.getResources().getString(R.string.queding), view -> {
                                    dismissDialog();
                                    loginButton.setEnabled(true);
                                    Intent intent = new Intent(context, SapModifyPasswordActivity.class);
                                    String username = usernameEdit.getText().toString();
                                    String password = passwordEdit.getText().toString();
                                    intent.putExtra("username", username);
                                    intent.putExtra("password", password);
                                    startActivity(intent);
                                    finish();
                                }).show();
                    }
                } else {
                    progressDialog.dismiss();
                    loginButton.setEnabled(true);
                    // The mobile extra is the text before the first "@": for example, "12345@abc"
                    // gives "12345", text without "@" is sent whole, and an empty field sends
                    // null.
                    String number = usernameEdit.getText().toString();
                    if (!TextUtils.isEmpty(number)) {
                        if (number.contains("@")) {
                            number = number.substring(0, number.indexOf("@"));
                        }
                    } else {
                        number = null;
                    }
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getRegisterPath())
                            .withString("title", context.getResources().getString(R.string.shoujizhuce))
                            .withSerializable("accountType", accountType)
                            .withString("mobile", number)
                            .navigation(context, new LoginFinishListener(RuixinLoginActivity.this));
                }

            });
        } else {
            // A non-empty message means the server text is shown; an empty one means the account
            // manager's own failure handling is used.
            if (!TextUtils.isEmpty(errorMsg)) {
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(() -> {
                    progressDialog.dismiss();
                    loginButton.setEnabled(true);
                    // Turns the two characters backslash and n into a real line break, so "a\nb"
                    // as received displays on two lines.
                    final String finalError = errorMsg.replace("\\n", "\n");
                    if (singleButtonDialog == null || !singleButtonDialog.isShowing()) {
                        if (singleButtonDialog == null) {
                            singleButtonDialog = new RFSingleButtonDialog(context);
                        }
                        singleButtonDialog.setContent(finalError)
                                .setNegativeButton(context.getResources().getString(R.string.queding), view -> {
                                    // OK marks the stored login status as logout, then opens a
                                    // password-change screen only for mobile or staff-ID mode; in
                                    // ACCOUNT mode it just closes the dialog.
                                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.putString("loginStatus", "logout");
                                    editor.apply();
                                    if (accountType == RuiXinEnum.RuiXinLoginAccountType.MOBILE_NUM) {
                                        Intent intent = new Intent(context, ModifyPasswordActivity.class);
                                        intent.putExtra("mobile", usernameEdit.getText().toString());
                                        startActivity(intent);
                                    } else if (accountType == RuiXinEnum.RuiXinLoginAccountType.STAFF_ID) {
                                        Intent intent = new Intent(context, ChangeSAPPasswordActivity.class);
                                        intent.putExtra("sap", usernameEdit.getText().toString());
                                        startActivity(intent);
                                    }
                                    singleButtonDialog.close();
                                }).show();
                    }
                });
            } else {
                accountManager.onLoginFailed(RuixinAccountManager.AuthStrategy.NORMAL, -1, "");
            }
        }
    }

    /**
     * Adds suggestions only once "@" is typed: each suffix that contains the text after the first
     * "@" yields the text before it plus that suffix. For example, "zhang@" has an empty host,
     * which every suffix contains, so all six suggestions are added.
     */
    private void autoAddEmails(String editable) {
        if (editable.length() > 0) {
            //自动添加邮箱
            mailSuffixes = new String[]{RuiXinEnum.LoginDomain.CNPC.mailSuffix(), RuiXinEnum.LoginDomain.PERTROCHINA.mailSuffix(),
                    RuiXinEnum.LoginDomain.CNPCINT.mailSuffix(), RuiXinEnum.LoginDomain.CPECC.mailSuffix(),
                    RuiXinEnum.LoginDomain.CNPCAG.mailSuffix(), RuiXinEnum.LoginDomain.CAQ.mailSuffix()};
            for (int i = 0; i < mailSuffixes.length; i++) {
                if (editable.contains("@")) {
                    String mailHost = editable.substring(editable.indexOf("@") + 1, editable.length());
                    if (mailSuffixes[i].contains(mailHost)) {
                        String keyName = editable.substring(0, editable.indexOf("@"));
                        String value = keyName + mailSuffixes[i];
                        // The caller clears mList first and calls notifyDataSetChanged afterwards;
                        // this method only appends.
                        usernameAdapter.mList.add(value);
                    }
                }
            }
        }
    }

    /**
     * Safe to call whether or not the progress dialog was ever shown.
     */
    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // peekDecorView returns null before the window has a decor view, and then the keyboard is
        // left alone.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    0);
        }
    }

    /**
     * Views must be bound first because initData writes to the password field and calls
     * updateHintForType; fillSavedAccount runs after initData because it reads the loaded name and
     * both account types.
     */
    private void init() {
        initView();
        initData();
        fillSavedAccount();
        //内容延伸到状态栏下方
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        boolean isLocked = GlobalConfig.isLocked;
        // Registers this screen as the current activity with UmappServiceHandler.
        UmappServiceHandler.getInstance().setCurrentActivity(this);

        if (usernameEdit.getText().toString().length() > 0) {
            usernameClearButton.setVisibility(View.VISIBLE);
        } else {
            usernameClearButton.setVisibility(View.GONE);
        }
        if (passwordEdit.getText().toString().length() > 0) {
            passwordClearButton.setVisibility(View.VISIBLE);
            passwordToggleButton.setVisibility(View.VISIBLE);
        } else {
            passwordClearButton.setVisibility(View.GONE);
            passwordToggleButton.setVisibility(View.GONE);
        }
        // In read-only mode the username cannot be edited or cleared, so the screen can only
        // confirm the password for the stored account.
        if (isReadOnly) {
            usernameEdit.setEnabled(false);
            usernameClearButton.setVisibility(View.GONE);
        } else {
            usernameEdit.setEnabled(true);
            usernameClearButton.setVisibility(View.VISIBLE);
        }

        // Environment 2 shows the development label and 4 or 6 the test label. Other values keep the
        // laid-out text.
        if (!GlobalConfig.hideVersionLabels) {
            try {
                //当前是非正式包
                if (GlobalConfig.environment == 2) {
                    devVersionText.setText("开发版本:" + AppUtils.getVersionName());
                } else if (GlobalConfig.environment == 4 || GlobalConfig.environment == 6) {
                    devVersionText.setText("测试版本:" + AppUtils.getVersionName());
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        // 如果用户名和密码都不为空可以直接可以点
        if (!TextUtils.isEmpty(usernameEdit.getText().toString().trim())
                && !TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
        // The clearPassword extra defaults to -1, which leaves the field as set; 2 restores the
        // stored password, and any other value empties it. A true kickoff preference takes
        // precedence and always restores the stored password.
        int type = getIntent().getIntExtra("clearPassword", -1);
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("kickoff", false)) {
            //被其他人挤下线了
            passwordEdit.setText(password);
        } else {
            if (type != -1) {
                if (type == 2) {
                    passwordEdit.setText(password);
                } else {
                    passwordEdit.setText("");
                }
            }
        }
        // 自动登录
        if (autoLogin) {
           // Reached only when initData found both a password flag and a phone number in the
           // intent.
           login();
        }
    }

    /**
     * The current account wins when it has a non-empty login name; otherwise the last account, if
     * any, supplies the name, password and type. An intent accountType then overrides the mode,
     * and MOBILE_NUM is used when none is known.
     */
    private void initData() {


        // accountManager is assumed non-null from here on; onResume, login() and the cancel
        // listener all use it.
        accountManager = RuixinManagerLocator.getInstance().getAccountManager();
        if (StringUtils.isNotEmpty(accountManager.getAccount()) && StringUtils.isNotEmpty(accountManager.getAccount().getLoginName())) {
            loginName = accountManager.getAccount().getLoginName();
            password = accountManager.getAccount().getPassword();
            accountType = AccountUtils.getLoginAccountType(accountManager.getAccount().getAccountType());
            savedAccountType = accountType;
        } else {
            RuixinAccount account = accountManager.getLastAccount();
            if (account != null) {
                loginName = account.getLoginName();
                password = account.getPassword();
                accountType = AccountUtils.getLoginAccountType(account.getAccountType());
                savedAccountType = accountType;
            }
        }
        Intent intent = getIntent();
        if (intent.hasExtra("params")) {
            params = intent.getStringExtra("params");
        }
        // loginStatus is read from the intent here and not used elsewhere in this class.
        loginStatus = intent.getStringExtra("loginStatus");
        if (intent.hasExtra("accountType")) {
            accountType = (RuiXinEnum.RuiXinLoginAccountType) intent.getSerializableExtra("accountType");
        }
        if (accountType == null) {
            accountType = RuiXinEnum.RuiXinLoginAccountType.MOBILE_NUM;
        }
        updateHintForType(accountType);
        // A "flag" extra other than "giveup" is treated as a password: it is put into the field
        // and becomes the value login() sends.
        String pwd = getIntent().getStringExtra("flag");
        if (StringUtils.isNotEmpty(pwd) && !"giveup".equals(pwd)) {
            passwordEdit.setText(pwd);
            password = pwd;
            // With a phone number as well, the username is filled and autoLogin makes init() log
            // in without a tap.
            if (getIntent().hasExtra("phoneNumber")) {
                String phoneNumber = getIntent().getStringExtra("phoneNumber");
                if (StringUtils.isNotEmpty(pwd)) {
                    usernameEdit.setText(phoneNumber);
                    //在此种情况下自动登录
                    autoLogin = true;
                }
            }
        }
    }

    /**
     * Binds every view and attaches all listeners; it must run before any other init step touches
     * a field.
     */
    private void initView() {
        loginHost = findViewById(R.id.ll_login_host);
        formLayout = findViewById(R.id.rl_form);
        copyrightText = findViewById(R.id.login_copyright);
        phoneNumberText = findViewById(R.id.login_phonenumber);
        versionText = findViewById(R.id.login_version);
        phoneRegisterText = findViewById(R.id.login_phone_register);
        forgetPasswordText = findViewById(R.id.login_forgetpwd);
        moreText = findViewById(R.id.login_more);
        usernameEdit = findViewById(R.id.login_username_edit_text);
        usernameClearButton = findViewById(R.id.username_clear_btn);
        passwordClearButton = findViewById(R.id.password_clear_btn);
        passwordEdit = findViewById(R.id.login_password_edit_text);
        devVersionText = findViewById(R.id.login_version);
        loginButton = findViewById(R.id.login_btn);
        logoImage = findViewById(R.id.login_logo);
        passwordContainer = findViewById(R.id.rl_login_password);
        agreementText = findViewById(R.id.tv_login_agreement);
        agreementCheckBox = findViewById(R.id.iv_login_agreement);
        passwordToggleButton = findViewById(R.id.iv_password_show);
        passwordToggleButton.setOnClickListener(clickListener);
        // 设置协议条款
        SpannableString str = new SpannableString(getString(R.string.login_agreement));
        // Characters 0 to 5 are gray and 7 to the end are blue, while character 6 keeps the
        // default color; the agreement string must be at least 7 characters long or setSpan
        // throws.
        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ruixin_blue)), 7, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementText.setText(str);
        agreementText.setOnClickListener(clickListener);
        agreementCheckBox.setOnClickListener(clickListener);

        // 初始化加载等待对话框
        progressDialog = new RFProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.landing));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(cancelListener);
        //给AutoCompleteTextView设置适配器
        usernameAdapter = new AutoTextViewAdapter(this);
        usernameEdit.setAdapter(usernameAdapter);
        // Threshold 1 lets the suggestion dropdown open after a single character.
        usernameEdit.setThreshold(1);//设置匹配字符个数

        EmojiconConstants.IS_FIRST = true;
        logoImage.setOnLongClickListener(longClickListener);

        loginButton.setOnClickListener(clickListener);
        phoneRegisterText.setOnClickListener(clickListener);
        forgetPasswordText.setOnClickListener(clickListener);
        moreText.setOnClickListener(clickListener);
        phoneNumberText.setOnClickListener(clickListener);
        usernameClearButton.setOnClickListener(clickListener);
        passwordClearButton.setOnClickListener(clickListener);
        phoneRegisterText.setClickable(true);
        forgetPasswordText.setClickable(true);

        // 监听输入框
        usernameEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        //控制键盘弹出时候的样子
        loginHost.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                loginHost.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int heightDiff = loginHost.getRootView().getHeight() - loginHost.getHeight();
                if (heightDiff > 300) {
                    //软键盘打开
                    copyrightText.setVisibility(View.GONE);
                    phoneNumberText.setVisibility(View.GONE);
                    versionText.setVisibility(View.GONE);
                    // setPadding takes pixels, so 25 and 45 are raw pixel values on every screen
                    // density.
                    formLayout.setPadding(25, 0, 25, 0);
                    loginHost.setPadding(0, 0, 0, 0);
                    logoImage.setVisibility(View.GONE);
                } else {
                    copyrightText.setVisibility(View.VISIBLE);
                    phoneNumberText.setVisibility(View.VISIBLE);
                    versionText.setVisibility(View.VISIBLE);
                    formLayout.setPadding(25, 0, 25, 45);
                    loginHost.setPadding(0, 0, 0, 20);
                    logoImage.setVisibility(View.VISIBLE);
                }
            }
        });
        //  给自动加的邮箱设置点击事件
        usernameEdit.setOnItemClickListener((adapterView, view, i, l) -> {
            if (mailSuffixes[i].equals(RuiXinEnum.LoginDomain.MOBILE.mailSuffix())) {
                //点击后去掉后缀,并且让密码框获取焦点
                String string = usernameEdit.getText().toString();
                usernameEdit.setText(string.substring(0, string.length() - RuiXinEnum.LoginDomain.MOBILE.mailSuffix().length()));
                passwordEdit.requestFocus();
            }
        });
        // Losing focus runs formatUsername and writes the result back; that setText fires the
        // username watchers again and may append a domain in ACCOUNT mode.
        usernameEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !TextUtils.isEmpty(usernameEdit.getText().toString().trim())) {
                // The clear button stays hidden in read-only mode even when the field has focus
                // and text.
                if (isReadOnly) {
                    usernameClearButton.setVisibility(View.GONE);
                } else {
                    usernameClearButton.setVisibility(View.VISIBLE);
                }
            } else {
                usernameClearButton.setVisibility(View.GONE);
                String username = usernameEdit.getText().toString().trim();
                username = formatUsername(username);
                usernameEdit.setText(username);
            }
        });
        //  密码失去焦点后隐藏密码按钮,获取焦点后显示密码按钮
        passwordEdit.setOnFocusChangeListener((v, hasFocus) -> {
            // The password buttons appear only while the field has focus and holds non-blank text.
            if (hasFocus && !TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                passwordClearButton.setVisibility(View.VISIBLE);
                passwordToggleButton.setVisibility(View.VISIBLE);
            } else {
                passwordClearButton.setVisibility(View.GONE);
                passwordToggleButton.setVisibility(View.GONE);
            }
        });
        //  密码输入框改变时显示和隐藏密码按钮
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Blank text, spaces only, counts as empty, so the buttons stay hidden for a
                // password of spaces.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    passwordClearButton.setVisibility(View.GONE);
                    passwordToggleButton.setVisibility(View.GONE);
                } else {
                    passwordClearButton.setVisibility(View.VISIBLE);
                    passwordToggleButton.setVisibility(View.VISIBLE);
                }
            }
        });
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            // Runs after each username edit: the clear button follows the trimmed text and
            // read-only mode, and in ACCOUNT mode the suggestions are cleared, refilled and
            // redrawn.
            @Override
            public void afterTextChanged(Editable editable) {
                String editableContent = editable.toString();
                if (TextUtils.isEmpty(editableContent.trim())) {
                    usernameClearButton.setVisibility(View.GONE);
                } else {
                    if (isReadOnly) {
                        usernameClearButton.setVisibility(View.GONE);
                    } else {
                        usernameClearButton.setVisibility(View.VISIBLE);
                    }
                }
                // Only ACCOUNT mode gets domain suggestions; the other modes keep whatever list
                // the mode switch left, which is empty.
                if (accountType == RuiXinEnum.RuiXinLoginAccountType.ACCOUNT) {
                    usernameAdapter.mList.clear();
                    autoAddEmails(editableContent);
                    usernameAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * A long press on the logo opens AdminTestActivity only when the trimmed username equals a
     * fixed test name, ignoring case.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.login_logo) {
                if (usernameEdit.getText().toString().trim().equalsIgnoreCase("admintest")) {
                    Intent intent = new Intent();
                    intent.setClass(context, AdminTestActivity.class);
                    startActivity(intent);
                }
            }
            // Returning false leaves the long press unconsumed, so other handling of it still
            // happens.
            return false;
        }
    };

    /**
     * A finishing screen or a missing account manager ends the call with only a log line. The
     * progress dialog is shown only while the app is in the foreground and the dialog is not
     * already visible.
     */
    private void login() {
        if (activity.isFinishing() || accountManager == null) {
            //判断当前程序是否是正常关闭
            LogUtils.e("LoginActivity 非正常关闭");
            return;
        }
        hideKeyboard();
        if (progressDialog != null && AppUtils.isAppForeground() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The first stage emits true when the network is connected and otherwise errors with the
        // network-unavailable text; it runs on the IO scheduler, as does the map below.
        Observable.create((ObservableEmitter<Boolean> e) -> {
            if (!NetworkUtils.isConnected()) {
                if (progressDialog != null && AppUtils.isAppForeground() && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    // The button change is wrapped in runOnUiThread because this block runs on an
                    // IO thread.
                    runOnUiThread(() -> loginButton.setEnabled(true));
                }
                e.onError(new NetworkErrorException(getText(R.string.network_not_available).toString()));
                return;
            } else {
                e.onNext(true);
                e.onComplete();
            }
        }).map(isNetworkAvailable -> {
            if (isNetworkAvailable) {
                //判断是否被锁了
                MdmManager mdmManager = new MdmManager(context, new MdmLockHandler(context), new MdmCleanHandler(context));
                return !mdmManager.checkDevice();
            } else {
                return isNetworkAvailable;
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable disposable) {

                    }

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        if (aBoolean) {
                            // The username is sent untrimmed, while the password was trimmed in
                            // the click handler.
                            loginName = usernameEdit.getText().toString();
                            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel("mdm", 0);
                            // accountManager.login returns the work request id; its LiveData is
                            // observed with this activity as owner, so updates stop once the
                            // screen is destroyed.
                            WorkManager.getInstance(RuixinLoginActivity.this).getWorkInfoByIdLiveData(accountManager.login(loginName, password, accountType))
                                    .observe(RuixinLoginActivity.this, workInfo -> {
                                        if (workInfo == null) {
                                            return;
                                        }
                                        // 登录成功
                                        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                            AuthParams params = new AuthParams();
                                            params.setStatus(0);
                                            EventBus.getDefault().post(params);
                                        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                                            int code = workInfo.getOutputData().getInt("code", -1);
                                            if (code != 2) {
                                                AuthParams params = new AuthParams();
                                                params.setStatus(1);
                                                params.setMode(3);
                                                EventBus.getDefault().post(params);
                                            }
                                        }
                                    });
                        }
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        loginButton.setEnabled(true);
                        RFLongToast.show(context, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns the name unchanged when it is empty, contains "@", is all digits, or ends in ".tlm",
     * ".txn" or ".ptr". Otherwise, ACCOUNT mode appends the first domain's suffix, so "zhangsan"
     * gains that suffix while "12345" stays as typed; the other modes return it unchanged.
     */
    private String formatUsername(String username) {
        if (StringUtils.isEmpty(username)) {
            return username;
        }
        if (username.contains("@")) {
            return username;
        }
        if (username.matches("^[0-9]*$")) {
            return username;
        }
        if (username.endsWith(".tlm") || username.endsWith(".txn") || username.endsWith(".ptr")) {
            return username;
        }
        if (accountType == RuiXinEnum.RuiXinLoginAccountType.ACCOUNT) {
            if (username.contains("@")) {
                return username;
            }
            username += RuiXinEnum.LoginDomain.CNPC.mailSuffix();
            return username;
        } else {
            return username;
        }
    }

    /**
     * Reads the stream as UTF-8 lines and appends "\n" after each, so "a\r\nb" becomes "a\nb\n".
     * The stream is closed in finally, and a read error prints a message and returns what was read
     * so far.
     */
    public static String readStreamAsString(InputStream in) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(e);
        }
        StringBuilder builder = new StringBuilder();
        String str;
        try {
            while ((str = reader.readLine()) != null) {
                builder.append(str + "\n");
            }
        } catch (IOException e) {
            System.out.println("Error=" + e.toString());
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                System.out.println("Error=" + e.toString());
            }
        }
        return builder.toString();
    }

    /**
     * Passes the current mode, registerType 1 and the trimmed username to the forget-password
     * route, and finishes this screen once that screen has opened.
     */
    private void openForgetPassword(Context context) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getForgetPwdPath())
                .withString("title", context.getResources().getString(R.string.chongzhimima))
                .withSerializable("accountType", accountType)
                .withInt("registerType", 1)
                .withString("userName", usernameEdit.getText().toString().trim())
                .navigation(this.context, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                    @Override
                    public void onArrival(com.alibaba.android.arouter.facade.Postcard postcard) {
                        RuixinLoginActivity.this.finish();
                    }
                });
    }

    /**
     * Returns the class name of the top activity in the first running task; an empty task list
     * makes get(0) throw.
     */
    private String getTopActivityName() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        return runningTaskInfos.get(0).topActivity.getClassName();
    }

    /**
     * Fills the username only when the mode in use equals the stored account's mode. ACCOUNT mode
     * fills only names containing "@", while mobile and staff-ID modes fill any non-null name.
     */
    private void fillSavedAccount() {
        if (accountType == savedAccountType) {
            if (accountType == RuiXinEnum.RuiXinLoginAccountType.ACCOUNT) {
                if (loginName != null && loginName.contains("@")) {
                    if (loginName != null && loginName.substring(0, loginName.indexOf("@")).matches("^[0-9]*$")) {
                        usernameEdit.setText(loginName.substring(0, loginName.indexOf("@")));
                    } else {
                        usernameEdit.setText(loginName);
                    }
                    usernameEdit.setText(loginName);
                }
            } else if (accountType == RuiXinEnum.RuiXinLoginAccountType.MOBILE_NUM || accountType == RuiXinEnum.RuiXinLoginAccountType.STAFF_ID) {
                if (loginName != null) {
                    usernameEdit.setText(loginName);
                }
            }
        }
    }

    /**
     * Secure-window flag, layout, context and the two intent flags are all set before init(),
     * because init reads isReadOnly and isShared.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);//防止截屏
        setContentView(R.layout.activity_login);
        context = this;
        activity = this;
        isShared = getIntent().getBooleanExtra("isShared", false);
        if (getIntent().hasExtra(FingerprintConstants.FROM_FINGERPRINT_KEY)) {
            isReadOnly = getIntent().getBooleanExtra(FingerprintConstants.FROM_FINGERPRINT_KEY, false);
        }

        init();
    }

    /**
     * exitApp is true only after the double-back exit, so a normal close of this screen keeps the
     * process alive.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(exitApp){
            System.exit(0);
        }
    }

    /**
     * Status 4 shows the lock toast and kills this package's background processes, 0 handles
     * success, 5 handles an authentication error, and 1 handles other failures; any other status
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AuthParams params) {
        if (params != null) {
            switch (params.getStatus()) {

                //锁定程序
                case 4:
                    RFLongToast.show(context, getText(R.string.lock_tip));
                    ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                    activityManager.killBackgroundProcesses(getPackageName());
                    break;

                //登陆了
                case 0:
                    // Only a non-shared login marks the stored status as login and opens the main
                    // screen; the progress dialog is closed and this screen finished after the
                    // main screen arrives.
                    if (!isShared) {
                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("loginStatus", "login");
                        editor.apply();
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getMainPath())
                                .withString("params", this.params)
                                .navigation(context, new com.alibaba.android.arouter.facade.callback.NavCallback() {
                                    @Override
                                    public void onArrival(com.alibaba.android.arouter.facade.Postcard postcard) {
                                        dismissDialog();
                                        RuixinLoginActivity.this.finish();
                                    }
                                });
                    } else {
                        dismissDialog();
                        finish();
                    }
                    break;
                //认证异常
                case 5:
                    // Both extras must be present: a missing code unboxes null and throws before
                    // handleAuthError runs.
                    String msg = (String) params.getExtras().get("AUTHENTICATE_EXCEPTION");
                    int errcode = (Integer) params.getExtras().get("AUTHENTICATE_EXCEPTION_CODE");
                    handleAuthError(msg, errcode);
                    break;
                //其他原因
                case 1:
                    String message2 = params.getMessage();

                    if (StringUtils.isEmpty(message2)) {
                        message2 = getResources().getString(R.string.denglushibai);
                    }
                    dismissDialog();
                    // This check uses the raw length, so a field holding only spaces counts as
                    // filled here, unlike the trimmed rule in textWatcher.
                    if (passwordEdit.length() >= 1 && usernameEdit.length() >= 1) {
                        loginButton.setEnabled(true);
                    } else {
                        loginButton.setEnabled(false);
                    }

                    // The failure dialog appears only for MID, FAIL and NORMAL strategies; for any
                    // other strategy only the progress dialog and the button are reset.
                    if (params.getStrategy() == RuixinAccountManager.AuthStrategy.MID
                            || params.getStrategy() == RuixinAccountManager.AuthStrategy.FAIL
                            || params.getStrategy() == RuixinAccountManager.AuthStrategy.NORMAL) {
                        if (singleButtonDialog == null || !singleButtonDialog.isShowing()) {
                            if (singleButtonDialog == null) {
                                singleButtonDialog = new RFSingleButtonDialog(context);
                            }
                            singleButtonDialog.setContent(message2)
                                    .setNegativeButton(context.getResources().getString(R.string.queding), view -> {
                                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                                        SharedPreferences.Editor editor = settings.edit();
                                        editor.putString("loginStatus", "logout");
                                        editor.apply();
                                        singleButtonDialog.close();
                                    }).show();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In read-only mode a first back press returns false without calling super, and every
        // other key, including repeated back events, is reported as handled.
        if (isReadOnly) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return false;
            } else {
                return true;
            }
        } else {
            // Outside read-only mode, two back presses under 3000 ms apart exit: a press at 10000
            // ms and another at 12500 ms exits, while one at 14000 ms shows the toast again and
            // restarts the window.
            long currentTime = System.currentTimeMillis();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (currentTime - lastBackPressTime < 3000) {
                    // A guide screen still in the stack is finished too, so the exit does not
                    // return to it.
                    if(ActivityUtils.isActivityExistsInStack(AppUtils.getApp(), GuideActivity.class.getName())){
                        // 如果引导页未退出
                        if(GuideActivity.instens != null){
                            GuideActivity.instens.finish();
                        }
                    }
                    exitApp = true;
                    finish();
                } else {
                    Toast.makeText(RuixinApp.getContext().getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                }
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // Unregistering here means login results that arrive while the screen is paused are not
        // delivered to this activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The app's back-to-top flag is cleared when no one is logged in or the screen is in
        // read-only mode; accountManager was set in onCreate, which runs before this.
        if (!accountManager.isLoggedIn() || isReadOnly) {
            RuixinApp.getInstance().setIsAppBack2Top(false);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The password field is emptied on every resume, including the first one after onCreate,
        // after init has filled it.
        passwordEdit.setText(null);
        super.onResume();
    }

}
