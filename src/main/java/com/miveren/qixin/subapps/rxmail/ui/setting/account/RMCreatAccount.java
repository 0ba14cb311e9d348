/*
 * Lets the user add a mail account of the type passed in the "type" intent extra, from a typed
 * address and password with a one-entry address suggestion. The login button opens manual setup,
 * hands the credentials to MailLoginManager, or, after a confirmation, runs initRmail. initRmail,
 * on a worker thread, logs in with the stored default config if one exists, otherwise with the
 * typed credentials; the engine reports through callback, which only posts a message code to
 * handler. On the UI thread, handler closes the progress dialog and either saves the config and
 * finishes with result 202, or opens an RMailLoginDialog whose confirm button retries through
 * runnable. The fields loginEmail, password, mConfig, accountConfig and isFirstLogin carry one
 * attempt's state between these threads.
 */
package com.miveren.qixin.subapps.rxmail.ui.setting.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources.ArrayRes;
import com.miveren.qixin.AppResources.IdRes2;
import com.miveren.qixin.AppResources.LayoutRes2;
import com.miveren.qixin.AppResources.StringRes;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.contacts.activity.CacheActivity;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBAccountConfigManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.qixin.subapps.rxmail.engine.RXMailServiceEngine;
import com.miveren.qixin.subapps.rxmail.engine.listener.RXMailVerifyCallback;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Account;
import com.miveren.qixin.subapps.rxmail.manager.MailLoginManager;
import com.miveren.qixin.subapps.rxmail.ui.common.RMCommonActivity;
import com.miveren.qixin.subapps.rxmail.ui.compose.verify.RMVerifyManager;
import com.miveren.qixin.subapps.rxmail.utils.AppNameUtils;
import com.miveren.qixin.subapps.rxmail.utils.RMAccountUtil;
import com.miveren.qixin.subapps.rxmail.utils.RMailUtil;
import com.miveren.qixin.subapps.rxmail.utils.ThreeDesCrypto;
import com.miveren.qixin.subapps.rxmail.widget.CheckUtils;
import com.miveren.qixin.subapps.rxmail.widget.RMailLoginDialog;
import com.miveren.qixin.ui.adapter.AutoTextViewAdapter;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RMCreatAccount extends RMCommonActivity implements OnClickListener {
    /**
     * username and key are captured from the inputs when the login button is clicked; initRmail
     * reads them on its worker thread only when no stored default config exists.
     */
    private String title, username, key, email, emailName;
    private RelativeLayout newAccountLogin;
    private EditText keyRMET;
    private Context context;
    private AutoCompleteTextView usernameRMET;
    private TextView titleTextView;
    /**
     * Set from the "type" intent extra in initView; it builds the title, is substring-matched
     * against the typed address and selects the suffix for suggestions.
     */
    private String emailType = "";
    /**
     * Static, so it is shared by every instance of this activity; autoAddEmail overwrites it on
     * each text change before using it.
     */
    private static String AUTO_EMAIL;
    private AutoTextViewAdapter adapter;
    private ImageButton usernameClearBtn;
    private ImageButton keyClearBtn;

    /**
     * Message codes that callback posts to handler; handleMessage switches on them to pick the
     * outcome of a login attempt.
     */
    private final int SUCCESS = 1,
            FAIL = 2,
            UNEXCEPTION = 3,
            CERTIFIFAILED = 4;
    private RFProgressDialog mDialog;
    /**
     * accountConfig holds the stored default config found by initRmail and stays null on a first
     * login, which is what steers loginEmailSuccess; mConfig is the config used for the current
     * attempt.
     */
    private RMDBAccountConfig accountConfig = null,
            mConfig;
    /**
     * Stays null until the first failure, so its null check in loginEmailFailed picks the
     * first-time dialog text over the password-mismatch text.
     */
    private RMailLoginDialog popupDialog;
    /**
     * password and loginEmail are the credentials of the current attempt; initRmail or the login
     * dialog sets them before a worker thread reads them, and loginEmailSuccess saves them.
     */
    private String password = "";
    private String loginEmail = "";

    /**
     * True only when initRmail found no stored default config; then certificate and unexpected
     * errors are handled as a failed login that reopens the dialog, rather than as a toast.
     */
    private boolean isFirstLogin = false;
    /**
     * 尝试登录邮箱
     */
    final Runnable runnable = new Runnable() {
        // Started on a new thread by the login dialog's confirm button after it has put the edited
        // address and password into loginEmail and password; mConfig, prepared by initRmail, is
        // passed through modifyMailConfigByAddr with the new address before the retry.
        public void run() {
            mConfig = RMAccountUtil.getInstance().modifyMailConfigByAddr(loginEmail, mConfig);
            Account mAccount = RXMailServiceEngine.getInstance(RMCreatAccount.this).getAccount(loginEmail, mConfig, password);
            RXMailServiceEngine.getInstance(RMCreatAccount.this).verificationAndSyncEmail(mAccount,
                    callback);
        }
    };

    /**
     * Does no UI work itself, only posting a code to handler, so all dialog and toast work happens
     * on handler's thread; noMail and certifiSuccessful just print and post nothing, so
     * handleMessage does not run for them.
     */
    final RXMailVerifyCallback callback = new RXMailVerifyCallback() {

        @Override
        public void noMail(String errorMsg) {
            System.out.println("noMail");
        }

        @Override
        public void loginSuccessful() {
            handler.sendEmptyMessage(SUCCESS);
        }

        @Override
        public void loginFailed(String errorMsg) {
            handler.sendEmptyMessage(FAIL);
        }

        @Override
        public void unexpectedError(String errorMsg) {
            handler.sendEmptyMessage(UNEXCEPTION);
        }

        @Override
        public void certifiSuccessful() {
            System.out.println("certifiSuccessful");
        }

        @Override
        public void certifiFailed(String errorMsg) {
            handler.sendEmptyMessage(CERTIFIFAILED);
        }
    };
    /**
     * Created during field initialisation while the activity is constructed, so it is bound to
     * that thread's looper and handleMessage runs on the UI thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 此处可以更新UI
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            switch (msg.what) {
                // On a first login a certificate failure is treated like a wrong password; with a
                // stored config only a toast is shown and loginEmail is recorded as current, with
                // nothing saved and the activity left open.
                case CERTIFIFAILED:
                    if (isFirstLogin) {
                        loginEmailFailed();
                    } else {
                        LogUtils.e(getString(StringRes.notification_certificate_failed_text));
                        RFToast.show(context, getString(StringRes.notification_certificate_unexception_text));
                        RMAccountUtil.getInstance().setCurrentLoginEmail(loginEmail);
                    }
                    break;
                case FAIL:
                    loginEmailFailed();
                    break;
                // Clearing isFirstLogin here sends any later certificate or unexpected error on
                // this screen to the toast branch.
                case SUCCESS:
                    isFirstLogin = false;
                    loginEmailSuccess();
                    break;

                case UNEXCEPTION:
                    if (isFirstLogin) {
                        loginEmailFailed();
                    } else {
                        RFToast.show(context, getString(StringRes.notification_certificate_unexception_text));
                        RMAccountUtil.getInstance().setCurrentLoginEmail(loginEmail);
                    }

                    break;
            }
        }
    };

    /**
     * 设置结果码并关闭当前界面
     */
    private void jumpActivity() {
        // Hands result code 202 back to the activity that started this one before closing.
        setResult(202);
        finish();
    }

    /**
     * 关闭ProgressDialog
     */
    public void closePopupDialog() {
        // The null check lets this be called before any login attempt has created mDialog.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.rm_activity_creat_account);
        CacheActivity.addActivity(this);
        context = this;
        initView();
    }

    private void initView() {
        titleTextView = findViewById(IdRes2.textView_title);
        newAccountLogin = findViewById(IdRes2.rm_newaccount_login);
        keyRMET = findViewById(IdRes2.add_key_edit_text);
        usernameRMET = findViewById(IdRes2.add_account_edit_text);
        usernameClearBtn = findViewById(IdRes2.account_clear_btn);
        keyClearBtn = findViewById(IdRes2.key_clear_btn);
        newAccountLogin.setOnClickListener(this);
        findViewById(IdRes2.rl_back).setOnClickListener(this);
        Intent temp = getIntent();
        // This extra drives the title text, the address check in onClick and the suffix lookup in
        // autoAddEmail.
        emailType = temp.getStringExtra("type");// 邮箱类型
        titleTextView
                .setText(emailType + getResources().getString(StringRes.youxiang));
        keyRMET.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        adapter = new AutoTextViewAdapter(this);
        usernameRMET.setAdapter(adapter);
        // A threshold of 1 makes the suggestion list appear after the first typed character.
        usernameRMET.setThreshold(1);
        // The password clear button starts hidden; the listeners below show it only while the
        // field has non-blank text.
        keyClearBtn.setVisibility(View.GONE);
        usernameClearBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                usernameRMET.setText(null);
                usernameClearBtn.setVisibility(View.GONE);
            }
        });
        keyClearBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                keyRMET.setText(null);
                keyClearBtn.setVisibility(View.GONE);
            }
        });
        usernameRMET.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button is shown only while the field is focused and not blank, so it
                // disappears when focus moves away.
                if (hasFocus
                        && !TextUtils.isEmpty(usernameRMET.getText().toString().trim())) {
                    usernameClearBtn.setVisibility(View.VISIBLE);
                } else {
                    usernameClearBtn.setVisibility(View.GONE);
                }
            }
        });
        keyRMET.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus
                        && !TextUtils.isEmpty(keyRMET.getText().toString().trim())) {
                    keyClearBtn.setVisibility(View.VISIBLE);
                } else {
                    keyClearBtn.setVisibility(View.GONE);
                }
            }
        });
        keyRMET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable str) {
                // Whitespace-only input counts as empty, so spaces alone never show the clear
                // button.
                if (TextUtils.isEmpty(str.toString().trim())) {
                    keyClearBtn.setVisibility(View.GONE);
                } else {
                    keyClearBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        usernameRMET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable str) {
                String strEmail = str.toString();
                if (TextUtils.isEmpty(strEmail.trim())) {
                    usernameClearBtn.setVisibility(View.GONE);
                } else {
                    usernameClearBtn.setVisibility(View.VISIBLE);
                }
                // Suggestions are built only when emailType differs from the StringRes.qita text;
                // the list is cleared first, so at most the one entry from autoAddEmail is
                // offered.
                if (!emailType.equals(getResources().getString(StringRes.qita))) {
                    adapter.mList.clear();
                    Log.i("tag", ">>>>>----" + emailType);
                    autoAddEmail(strEmail, emailType);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 给自动填充给出后缀
     */
    private void autoAddEmail(String strEmail, String type) {
        AUTO_EMAIL = RMAccountUtil.getInstance().getMailSuffix(type);
        if (strEmail.length() > 0) {
            if (strEmail.contains("@")) {
                // Right after "@" is typed the host is the empty string, which every suffix
                // contains, so "joe@" already suggests the full address.
                final String host = strEmail.substring(strEmail.indexOf("@") + 1, strEmail.length());//取出host
                if (AUTO_EMAIL.contains(host)) {
                    final String email = strEmail.substring(0, strEmail.indexOf("@")) + AUTO_EMAIL;//取出邮箱名称
                    adapter.mList.add(email);
                }
            } else {
                final String email = strEmail + AUTO_EMAIL;
                adapter.mList.add(email);
            }
        }
    }

    /**
     * 判断当前Activity是否存活
     *
     * @return true表示存活false表示销毁
     */
    private boolean isActivityAlive() {
        // Only isFinishing is checked, so an activity that is finishing counts as not alive.
        if (isFinishing()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.rl_back) {
            finish();
        } else if (id == IdRes2.rm_newaccount_login) {
            // The title is emailType followed by the StringRes.youxiang text; when it matches the
            // StringRes.qitayouxiang text the user is sent to manual server setup instead of
            // logging in here.
            if (titleTextView.getText().toString()
                    .equals(getResources().getString(StringRes.qitayouxiang))) {
                startActivity(new Intent(RMCreatAccount.this,
                        RMCreatAccountManualActivity.class));
            } else {
                // The address is lowercased before any check, while the password is kept exactly
                // as typed.
                username = usernameRMET.getText().toString().toLowerCase();// 邮箱帐号
                key = keyRMET.getText().toString();// 授权密码
                // If either field is empty the click does nothing and shows no message.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(key)) {
                    // A plain substring test against the type string; on a match the login goes to
                    // MailLoginManager, a path that uses neither initRmail nor this class's
                    // callback.
                    if (username.contains(emailType)) {
                        RMailUtil.getInstance().setMailLogin(true);
                        showPopupDialog();
                        new MailLoginManager(this, "").loginFromParams(username, key);
                    } else {
                        // When the address lacks the type string, login goes ahead only if the
                        // user confirms with the left button; the right button just closes the
                        // dialog.
                        new RFDialog(this)
                                .setContent(getResources().getString(StringRes.nsrdyxbs)
                                        + emailType + "邮箱，是否继续验证?")
                                .setLeftButton(
                                        getResources().getString(StringRes.queding),
                                        new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                RMailUtil.getInstance().setMailLogin(true);
                                                showPopupDialog();
                                                initRmail();
                                            }
                                        })
                                .setRightButton(
                                        getResources().getString(StringRes.quxiao),
                                        null).show();
                    }
                }
            }
        }
    }

    /**
     * 挂起进度显示对话框
     */
    public void showPopupDialog() {
        // A new dialog is created on every call and replaces mDialog, so handleMessage and
        // closePopupDialog act on the most recent one.
        mDialog = new RFProgressDialog(RMCreatAccount.this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage(getString(StringRes.rm_login));
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(true);
        // Back can cancel the spinner, but a touch outside it cannot, which keeps it up while a
        // login runs.
        mDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    private void initRmail() {
        // The database query, password decryption and verification run off the UI thread; the
        // outcome comes back only through callback and handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Map<String, Object> whereParam = new HashMap<String, Object>();
                // Selects the default mail config belonging to the current app account; only the
                // first matching record is used.
                whereParam.put("account_id",
                        RuixinApp.getInstance().getAccountName());
                whereParam.put("is_default", 1);
                List<RMDBAccountConfig> recordArray = RMDBAccountConfigManager
                        .getInstance(RMCreatAccount.this)
                        .getRecordArrayWithSql(whereParam);
                if (null != recordArray && recordArray.size() > 0) {
                    accountConfig = recordArray.get(0);// 默认的配置
                    // The stored password is decrypted with the app account name before use, so
                    // the engine and the later comparison in loginEmailSuccess see plain text.
                    accountConfig.setPassword(ThreeDesCrypto.getInstance().decryptCached(RuixinApp.getInstance().getAccountName(), accountConfig.getPassword()));
                }
                Account account;
                // With a stored default config the typed username and key are ignored and the
                // login uses the stored address and decrypted password; mConfig is a separate copy
                // of the server settings, so changes made to it for a retry do not alter
                // accountConfig.
                if (null != accountConfig) {
                    isFirstLogin = false;
                    password = accountConfig.getPassword();
                    mConfig = new RMDBAccountConfig();
                    mConfig.setPop3Name(accountConfig.getPop3Name());
                    mConfig.setPop3Port(accountConfig.getPop3Port());
                    mConfig.setPopSSL(accountConfig.getPopSSL());
                    mConfig.setSmtpName(accountConfig.getSmtpName());
                    mConfig.setSmtpPort(accountConfig.getSmtpPort());
                    mConfig.setSmtpSSL(accountConfig.getSmtpSSL());
                    mConfig.setPop3OuterName(accountConfig.getPop3OuterName());
                    mConfig.setSmtpOuterName(accountConfig.getSmtpOuterName());
                    mConfig.setSynCount(accountConfig.getSynCount());
                    mConfig.setAccountId(RuixinApp.getInstance().getAccountName());
                    loginEmail = accountConfig.getAccountName();
                    if (null != accountConfig) {
                        account = RXMailServiceEngine.getInstance(RMCreatAccount.this).getAccount(
                                accountConfig.getAccountName(), mConfig, password);
                    } else {
                        account = RXMailServiceEngine.getInstance(RMCreatAccount.this).getAccount(
                                null, mConfig, password);
                    }

                } else {
                    // First login: the typed address and password are used with settings from
                    // getMailConfigByAddr, and the sync count is set to "100".
                    isFirstLogin = true;
                    loginEmail = username;
                    password = key;
                    mConfig = RMAccountUtil.getInstance().getMailConfigByAddr(loginEmail);
                    mConfig.setSynCount("100");
                    account = RXMailServiceEngine.getInstance(RMCreatAccount.this).getAccount(loginEmail, mConfig, password);
                }
                RXMailServiceEngine.getInstance(RMCreatAccount.this).verificationAndSyncEmail(account,
                        callback);
            }
        }).start();
    }

    private void loginEmailSuccess() {
        // Runs on the UI thread from handleMessage after a SUCCESS code.
        RMailUtil.getInstance().setMailLogin(true);
        // A non-null accountConfig means an existing default config was used, so it is marked as the
        // default; an address or password corrected in the login dialog is saved to it first.
        // Otherwise the new config is completed and stored.
        if (accountConfig != null) {
            // TextUtils.equals also copes with null; the values differ when the login dialog
            // changed the address or password before the retry that succeeded.
            if (!TextUtils.equals(loginEmail, accountConfig.getAccountName())
                    || !TextUtils.equals(password, accountConfig.getPassword())) {
                accountConfig = RMAccountUtil.getInstance().modifyMailConfigByAddr(loginEmail, accountConfig);
                accountConfig.setAccountName(loginEmail);
                accountConfig.setPassword(password);
                RMDBAccountConfigManager.getInstance(context).addOrupdataRecordWithInsert(accountConfig);
            }
            RMAccountUtil.getInstance().setDefaultAccountId(accountConfig.getAccountId());
        } else {
            mConfig.setIsDefault(1);
            mConfig.setUpdateType("0x200");
            // 10 * 60 * 1000 = 600,000 milliseconds, that is ten minutes.
            mConfig.setObtainTime(10 * 60 * 1000L);
            mConfig.setSynCount("100");
            mConfig.setAccountId(RuixinApp.getInstance().getAccountName());
            mConfig.setAccountName(loginEmail);
            // password is initialised to an empty string and later set from text fields, and the
            // app account password is used only if it is null.
            if (null != password) {
                mConfig.setPassword(password);
            } else {
                mConfig.setPassword(RuixinApp.getInstance().getPassword());
            }

            // The signature ends with the app user's real name when one is set, otherwise with the
            // value of getRmmail, followed by the app name.
            if (RuixinApp.getInstance().getRealname() != null && !RuixinApp.getInstance().getRealname().equals("")) {
                mConfig.setAccountSign("<br/>"
                        + "_ _ _ _ _ _ _ _ _ _ _ _ _ _ _"
                        + "<br/>" + RuixinApp.getInstance().getRealname()
                        + "<br/>"
                        + AppNameUtils.getAppName(context)
                        + " 一种新的工作方式" + "<br/>");
            } else {
                mConfig.setAccountSign("<br/>"
                        + "_ _ _ _ _ _ _ _ _ _ _ _ _ _ _"
                        + "<br/>" + RuixinApp.getInstance().getRmmail()
                        + "<br/>"
                        + AppNameUtils.getAppName(context)
                        + " 一种新的工作方式" + "<br/>");
            }
            RMDBAccountConfigManager
                    .getInstance(context)
                    .addOrupdataRecordWithInsert(mConfig);
            RMAccountUtil.getInstance().setDefaultAccountId(mConfig.getAccountId());
        }
        // Recorded on both branches before finishing with result 202.
        RMAccountUtil.getInstance().setCurrentLoginEmail(loginEmail);
        jumpActivity();
    }

    private void loginEmailFailed() {
        // Marking the mail login as false first reflects the failure before the user decides
        // whether to retry.
        RMailUtil.getInstance().setMailLogin(false);

        if (null == popupDialog) {
            // 邮件不存在或密码不正确，需要重新配置
            popupDialog = new RMailLoginDialog(this, loginEmail);
            popupDialog.setData(getResources().getStringArray(ArrayRes.rmailArray));
            popupDialog
                    .setContent(
                            getString(StringRes.account_login_popup_title))
                    .setNegativeButton(
                            getResources().getString(StringRes.quxiao),
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Cancelling closes the dialog in both branches of the count
                                    // check and leaves this activity open with no config saved.
                                    Map<String, Object> selection = new HashMap<String, Object>();
                                    selection.put("account_id", RuixinApp.getInstance().getAccountName());
                                    selection.put("is_default", 1);
                                    long count = RMDBAccountConfigManager.getInstance(RMCreatAccount.this)
                                            .countWithSql(selection);
                                    if (count > 0) {
                                        popupDialog.close();
                                    } else {
                                        popupDialog.close();
                                    }
                                }
                            })
                    .setPositiveButton(
                            getResources().getString(StringRes.queren),
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The spinner is shown before validation and dismissed again
                                    // if validation fails, so it stays up only while a retry runs.
                                    showPopupDialog();
                                    password = popupDialog.getEditText()
                                            .getText().toString();
                                    // The full address is the account field joined directly to the
                                    // realm field, the realm coming from the rmailArray data.
                                    loginEmail = popupDialog.getAccountEditText().getText().toString()
                                            + popupDialog.getEmailRealm().getText().toString();
                                    if (!RMVerifyManager.isEmpty(password)
                                            && !RMVerifyManager.isEmpty(loginEmail)) {
                                        // Only an address that passes checkEmail closes the dialog
                                        // and starts a retry; otherwise a toast appears and the
                                        // dialog stays open for correction.
                                        if (CheckUtils.checkEmail(loginEmail)) {
                                            popupDialog.close();
                                            new Thread(runnable).start();
                                        } else {
                                            RFToast.show(context, getResources().getString(StringRes.yxgsbd));
                                            mDialog.dismiss();
                                        }
                                    } else {
                                        RFToast.show(RMCreatAccount.this,
                                                getResources().getString(
                                                        StringRes.yxhmmbnwk));
                                        mDialog.dismiss();
                                    }
                                }
                            });
            // Posted so that it runs later on the handler's thread, filling the password field
            // with the last password and placing the cursor at its end.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    popupDialog.getEditText().setText(password);
                    popupDialog.getEditText().setSelection(popupDialog.getEditText().getText().length());
                }
            });
            // The dialog is not shown once the activity is finishing.
            if (isActivityAlive()) {
                popupDialog.show();
            }
        } else {
            // On later failures a new dialog replaces the old one with the mismatch text; unlike
            // the first dialog, its password field is not filled in from password.
            popupDialog = new RMailLoginDialog(this, loginEmail);
            popupDialog.setData(getResources().getStringArray(ArrayRes.rmailArray));
            popupDialog
                    .setContent(
                            "请输入您的邮箱密码<br/>" + "<font color='#FF5656'>账号密码不匹配</font>")
                    .setNegativeButton(
                            getResources().getString(StringRes.quxiao),
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Map<String, Object> selection = new HashMap<String, Object>();
                                    selection.put("account_id", RuixinApp.getInstance().getAccountName());
                                    selection.put("is_default", 1);
                                    long count = RMDBAccountConfigManager.getInstance(RMCreatAccount.this)
                                            .countWithSql(selection);
                                    if (count > 0) {
                                        popupDialog.close();
                                    } else {
                                        popupDialog.close();
                                    }
                                }
                            })
                    .setPositiveButton(
                            getResources().getString(StringRes.queren),
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    showPopupDialog();
                                    // Same validation and retry as the first dialog, with the
                                    // address read before the password.
                                    loginEmail = popupDialog.getAccountEditText().getText().toString()
                                            + popupDialog.getEmailRealm().getText().toString();
                                    password = popupDialog
                                            .getEditText().getText().toString();
                                    if (!RMVerifyManager.isEmpty(password)
                                            && !RMVerifyManager.isEmpty(loginEmail)) {
                                        if (CheckUtils.checkEmail(loginEmail)) {
                                            popupDialog.close();
                                            new Thread(runnable).start();
                                        } else {
                                            RFToast.show(context, getResources().getString(StringRes.yxgsbd));
                                            mDialog.dismiss();
                                        }
                                    } else {
                                        RFToast.show(RMCreatAccount.this,
                                                getResources().getString(
                                                        StringRes.yxhmmbnwk));
                                        mDialog.dismiss();
                                    }
                                }
                            });
            if (isActivityAlive()) {
                popupDialog.show();
            }
        }
    }

    /**
     * Replaces any handler stored earlier in currentHandler.
     */
    public void setCurrentHandler(Handler mHandler) {
        currentHandler = mHandler;
    }

    private Handler currentHandler;
}
