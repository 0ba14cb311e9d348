/*
 * Logs a mail account in through one of three routes: loginFromDB starts from the stored default
 * record, loginFromParams starts from a given address and password, and the login dialogs start
 * from what the user types. Each route sets mLoginEmail, mPassword and mConfig, builds an Account
 * and passes it with the shared callback to RXMailServiceEngine for verification. The callback
 * turns each outcome into a numeric code for the handler, which dismisses progress and acts on the
 * host activity's concrete type. Success takes two steps: code 1 fetches user info, then code 6
 * saves the config through loginEmailSuccess. Background threads write the shared fields, and
 * handler messages read them.
 */
package com.miveren.qixin.subapps.rxmail.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.subapps.contacts.activity.CacheActivity;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBAccountConfigManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.qixin.subapps.rxmail.engine.RXMailServiceEngine;
import com.miveren.qixin.subapps.rxmail.engine.listener.RXMailVerifyCallback;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Account;
import com.miveren.qixin.subapps.rxmail.ui.activity.RMMainActivity;
import com.miveren.qixin.subapps.rxmail.ui.activity.RMMultipleMainActivity;
import com.miveren.qixin.subapps.rxmail.ui.compose.RMComposeActivity;
import com.miveren.qixin.subapps.rxmail.ui.inbox.RMInboxListActivity;
import com.miveren.qixin.subapps.rxmail.ui.setting.account.RMCreatAccount;
import com.miveren.qixin.subapps.rxmail.utils.AppNameUtils;
import com.miveren.qixin.subapps.rxmail.utils.RMAccountUtil;
import com.miveren.qixin.subapps.rxmail.utils.RMailUtil;
import com.miveren.qixin.subapps.rxmail.utils.ThreeDesCrypto;
import com.miveren.qixin.subapps.rxmail.widget.CheckUtils;
import com.miveren.qixin.subapps.rxmail.widget.RMailLoginDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 邮件登录的时候，可能存在三种情况：
 * 1，从本地数据库读取
 * 2，从创建邮箱的界面登录
 * 3，从 我们自己的账号密码登录
 * 这个 MailLoginManager 用来辅助 邮箱 处理 邮箱登录
 */

public class MailLoginManager {
    /**
     * The host screen. The handler, dialogs and navigation all change behaviour depending on
     * whether it is the inbox, compose or create-account activity.
     */
    private Activity mActivity;
    /**
     * showPopupDialog replaces this on each call, and dismiss() closes whichever instance is
     * current.
     */
    private RFProgressDialog progressDialog;
    /**
     * Built lazily by loginEmailFailed, or replaced by initPopupDialog. Once it exists, later
     * failures reuse it and switch its text to the mismatch prompt.
     */
    private RMailLoginDialog mailLoginDialog;
    /**
     * Password of the attempt in progress. It starts as an empty string and is read by runnable,
     * by loginEmailSuccess and by the dialog prefill.
     */
    private String mPassword = "";
    private String mLoginEmail = "";
    /**
     * Server settings for the current attempt. They are copied from the stored record, looked up
     * by address, or refined by modifyMailConfigByAddr.
     */
    private RMDBAccountConfig mConfig;
    /**
     * Filled by the user-info fetch before code 6 arrives. It supplies the signature name and the
     * compose signature.
     */
    private UserInfo mailUserinfo;
    /**
     * The record loaded from the database. When it is non-null, loginEmailSuccess only refreshes
     * its password instead of building a new record, and initPopupDialog verifies its stored
     * address.
     */
    private RMDBAccountConfig accountConfig;
    /**
     * Used only by showPopupDialog: the value "rmmain" picks the loading message instead of the
     * login message.
     */
    private String origin;

    public MailLoginManager(Activity activity, String origin) {
        this.mActivity = activity;
        this.origin = origin;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this manager.
     * Callback and worker threads post codes here so the UI work runs on that thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every code first closes any progress dialog, so each outcome ends the spinner before
            // its own UI appears.
            dismiss();
            switch (msg.what) {
                // Code 1 means verification succeeded. The inbox marks itself as no longer on
                // first login, and the create-account screen closes its own popup.
                case 1:
                    if (mActivity instanceof RMInboxListActivity) {
                        ((RMInboxListActivity) mActivity).isFirstLogin = false;
                    } else if (mActivity instanceof RMCreatAccount) {
                        ((RMCreatAccount) mActivity).closePopupDialog();
                    }

                    // Both outcomes send code 6, so a failed profile fetch does not block the
                    // login. On error, a placeholder UserInfo uses the user id for username, real
                    // name, nickname and email.
                    RuixinManagerLocator.getInstance().getVCardManager().fetchUserInfoAsync(RuixinManagerLocator.getInstance().getAccountInterface().userId(), false, new ResultCallback<UserInfo>() {
                        @Override
                        public void onError(int i, String s) {
                            LogUtils.log(s);
                            mailUserinfo = new UserInfo();
                            mailUserinfo.setUsername(RuixinManagerLocator.getInstance().getAccountInterface().userId());
                            mailUserinfo.setRealName(RuixinManagerLocator.getInstance().getAccountInterface().userId());
                            mailUserinfo.setNickName(RuixinManagerLocator.getInstance().getAccountInterface().userId());
                            mailUserinfo.setEmail(RuixinManagerLocator.getInstance().getAccountInterface().userId());
                            handler.sendEmptyMessage(6);
                        }

                        @Override
                        public void onResult(UserInfo userInfo) {
                            mailUserinfo = userInfo;
                            handler.sendEmptyMessage(6);
                        }
                    });

                    break;
                case 2:    // 验证失败
                    loginEmailFailed();
                    break;
                // Code 3 is an unexpected error. During an inbox first login it reopens the
                // credential dialog. Otherwise it shows a toast and still records the address as
                // current, then refreshes the inbox from the database so stored mail stays
                // visible.
                case 3:
                    if (mActivity instanceof RMInboxListActivity) {
                        if (((RMInboxListActivity) mActivity).isFirstLogin) {
                            loginEmailFailed();
                        } else {
                            RFToast.show(mActivity, mActivity
                                    .getString(AppResources.StringRes.notification_certificate_unexception_text));
                            LogUtils.log("MailLoginManager", mActivity.getString(AppResources.StringRes
                                    .notification_certificate_unexception_text));
                            RMAccountUtil.getInstance().setCurrentLoginEmail(mLoginEmail);
                            ((RMInboxListActivity) mActivity).selectorDBSetAdapter();
                        }
                    } else if (mActivity instanceof RMComposeActivity) {
                        RFToast.show(mActivity, mActivity
                                .getString(AppResources.StringRes.notification_certificate_unexception_text));
                        LogUtils.log("MailLoginManager", mActivity.getString(AppResources.StringRes
                                .notification_certificate_unexception_text));
                    }
                    break;
                // Code 4 is a certificate failure and is handled like code 3 apart from the logged
                // text.
                case 4:
                    if (mActivity instanceof RMInboxListActivity) {
                        if (((RMInboxListActivity) mActivity).isFirstLogin) {
                            loginEmailFailed();
                        } else {
                            RFToast.show(mActivity, mActivity
                                    .getString(AppResources.StringRes.notification_certificate_unexception_text));
                            LogUtils.log("MailLoginManager", mActivity.getString(AppResources.StringRes
                                    .notification_certificate_failed_text));
                            RMAccountUtil.getInstance().setCurrentLoginEmail(mLoginEmail);
                            ((RMInboxListActivity) mActivity).selectorDBSetAdapter();
                        }
                    } else if (mActivity instanceof RMComposeActivity) {
                        RFToast.show(mActivity, mActivity
                                .getString(AppResources.StringRes.notification_certificate_unexception_text));
                        LogUtils.log("MailLoginManager", mActivity.getString(AppResources.StringRes
                                .notification_certificate_failed_text));
                    }
                    break;
                // Code 5 is sent by loginFromDB when no stored account exists. It builds a fresh
                // dialog prefilled with the address and password taken from the app account.
                case 5:
                    initPopupDialog();
                    if (isActivityAlive()) {
                        mailLoginDialog.show();
                    }
                    break;
                // Code 6 persists the account first, so the screens below read the saved record
                // and the current-email setting.
                case 6:
                    loginEmailSuccess();
                    if (mActivity instanceof RMInboxListActivity) {
                        ((RMInboxListActivity) mActivity).selectorDBSetAdapter();
                        if (RMDBAccountConfigManager.getInstance(mActivity).isMultiple(mActivity)) {
                            ((RMInboxListActivity) mActivity).setTitle(mLoginEmail.split("@")[1].split("\\.")[0] + "收件箱");
                        }
                    } else if (mActivity instanceof RMComposeActivity) {
                        ((RMComposeActivity) mActivity).setSign(mailUserinfo);
                    } else if (mActivity instanceof RMCreatAccount) {
                        // After saving, the number of records for this app account chooses the
                        // next screen. More than one opens the multiple-account main screen, and
                        // exactly one opens the single main screen. Null or empty opens neither,
                        // yet both screens below are still closed.
                        List<RMDBAccountConfig> list = RMDBAccountConfigManager.getInstance(mActivity).getRecordByAccountId(RuixinApp.getInstance().getAccountName());
                        if (list != null) {
                            if (list.size() > 1) {
                                Intent intent = new Intent(mActivity, RMMultipleMainActivity.class);
                                mActivity.startActivity(intent);
                            } else if (list.size() == 1) {
                                Intent intent = new Intent(mActivity, RMMainActivity.class);
                                mActivity.startActivity(intent);
                            }
                        }
                        // Closes the cached activities and then the create-account screen itself,
                        // so going back does not return to setup.
                        CacheActivity.finishActivity();
                        ((RMCreatAccount) mActivity).finish();
                    }
                    break;
                // Code 7 is sent by loginFromDB so the progress dialog is created on the handler
                // thread while verification continues in the background.
                case 7:
                    showPopupDialog();
                    break;
            }
        }
    };
    /**
     * Maps engine outcomes to handler codes so UI changes never run on the verifying thread.
     * noMail and certifiSuccessful send nothing.
     */
    final RXMailVerifyCallback callback = new RXMailVerifyCallback() {
        @Override
        public void noMail(String s) {
        }

        @Override
        public void loginSuccessful() {
            // 取消 验证中的dialog
            handler.sendEmptyMessage(1);
        }

        @Override
        public void loginFailed(String s) {
            //验证未通过，弹出输入用户名和密码的对话框
            handler.sendEmptyMessage(2);
        }

        @Override
        public void unexpectedError(String s) {
            handler.sendEmptyMessage(3);
        }

        @Override
        public void certifiFailed(String s) {
            //邮箱证书验证失败
            handler.sendEmptyMessage(4);
        }

        @Override
        public void certifiSuccessful() {
            // 邮箱证书验证成功
        }
    };

    /**
     * Started on a new thread by positiveClicked. It refines mConfig for the typed address before
     * building the Account, because verification must not block the dialog's click thread.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mConfig = RMAccountUtil.getInstance().modifyMailConfigByAddr(mLoginEmail, mConfig);
            Account account = RXMailServiceEngine.getInstance(mActivity).getAccount(mLoginEmail, mConfig, mPassword);
            RXMailServiceEngine.getInstance(mActivity).verificationAndSyncEmail(account, callback);
        }
    };


    /**
     * Marks mail as logged in, then builds or updates the account record and stores it along with
     * the default account id and current address.
     */
    private void loginEmailSuccess() {
        RMailUtil.getInstance().setMailLogin(true);
        // A new record is built only when none came from the database. Stored records keep their
        // default flag, sync settings and signature.
        if (accountConfig == null) {
            accountConfig = mConfig;
            // 邮箱默认登录
            int number = RMDBAccountConfigManager.getInstance(mActivity).setDefault(mLoginEmail);
            // The setDefault result maps 1 to "not default" and 0, 2 and 3 to "default". Any other
            // value leaves the flag as mConfig had it.
            switch (number) {
                case 0:
                    accountConfig.setIsDefault(1);
                    break;
                case 1:
                    accountConfig.setIsDefault(0);
                    break;
                case 2:
                    accountConfig.setIsDefault(1);
                    break;
                case 3:
                    accountConfig.setIsDefault(1);
                    break;
            }
            // Fixed sync settings for a new record. The sync count of "100" matches the value set
            // in loginFromParams and initPopupDialog.
            accountConfig.setUpdateType("0x200");
            accountConfig.setObtainTime((long) 600000);
            accountConfig.setSynCount("100");
            // The account id is the app's signed-in account name, which ties the mailbox to that
            // user. The account name is the mail address itself.
            accountConfig.setAccountId(RuixinApp.getInstance().getAccountName());
            accountConfig.setAccountName(mLoginEmail);
            // The signature line uses the real name when it is non-empty. Otherwise it falls back
            // to the address, for example when the placeholder profile was built.
            if (mailUserinfo != null && mailUserinfo.getRealName() != null && !TextUtils.isEmpty(mailUserinfo.getRealName())) {
                accountConfig.setAccountSign("<br/>_ _ _ _ _ _ _ _ _ _ _ _ _ _ _<br/>" + mailUserinfo.getRealName() + "<br/>" + AppNameUtils.getAppName(mActivity) + " 一种新的工作方式<br/>");
            } else {
                accountConfig.setAccountSign("<br/>_ _ _ _ _ _ _ _ _ _ _ _ _ _ _<br/>" + mLoginEmail + "<br/>" + AppNameUtils.getAppName(mActivity) + " 一种新的工作方式<br/>");
            }
        }
        // mPassword starts as "" and is always assigned from a string, so this branch stores the
        // entered or decrypted password.
        if (mPassword != null) {
            accountConfig.setPassword(mPassword);
        } else {
            accountConfig.setPassword(RuixinApp.getInstance().getPassword());
        }
        // 记录在数据库
        RMDBAccountConfigManager.getInstance(mActivity).addOrupdataRecordWithInsert(accountConfig);
        // 存储默认AccountId
        RMAccountUtil.getInstance().setDefaultAccountId(accountConfig.getAccountId());
        // 存储当前登录的邮箱
        RMAccountUtil.getInstance().setCurrentLoginEmail(mLoginEmail);
    }

    /**
     * Looks for a default mailbox of this app account. If at least one exists, Cancel only closes
     * the dialog. If none exists, the activity also finishes, because there is no mailbox to show.
     */
    private void negativeClicked() {
        Map<String, Object> selectionArgs = new HashMap<>();
        selectionArgs.put("account_id", RuixinApp.getInstance().getAccountName());
        selectionArgs.put("is_default", 1);
        long count = RMDBAccountConfigManager.getInstance(mActivity).countWithSql(selectionArgs);
        // 数据库存在默认登录
        if (count > 0) {
            mailLoginDialog.close();
        } else {
            mailLoginDialog.close();
            mActivity.finish();
        }
    }

    /**
     * The progress dialog is created before validation and dismissed on each early exit. The
     * address is the account field text followed by the realm field text. Empty or whitespace
     * input is rejected before the format check, and only a valid address closes the dialog and
     * starts verification on a new thread.
     */
    private void positiveClicked() {
        showPopupDialog();
        mLoginEmail = mailLoginDialog.getAccountEditText().getText().toString() + mailLoginDialog.getEmailRealm().getText().toString();
        mPassword = mailLoginDialog.getEditText().getText().toString();
        if (isEmpty(mPassword) || isEmpty(mLoginEmail)) {
            RFToast.show(mActivity, mActivity.getResources().getString(AppResources.StringRes.yxhmmbnwk));
            dismiss();
            return;
        }
        if (CheckUtils.checkEmail(mLoginEmail)) {
            mailLoginDialog.close();
            new Thread(runnable).start();
        } else {
            RFToast.show(mActivity, mActivity.getResources().getString(AppResources.StringRes.yxgsbd));
            dismiss();
        }
    }


    /**
     * Marks mail as logged out. The first failure builds the dialog with the plain login title.
     * Later failures reuse it and switch to the password prompt with a red "mismatch" note,
     * rebinding both buttons each time.
     */
    private void loginEmailFailed() {
        RMailUtil.getInstance().setMailLogin(false);
        if (mailLoginDialog == null) {
            mailLoginDialog = new RMailLoginDialog(mActivity, mLoginEmail);
            mailLoginDialog.setData(mActivity.getResources().getStringArray(AppResources.ArrayRes.rmailArray));
            mailLoginDialog
                    .setContent(mActivity.getString(AppResources.StringRes.account_login_popup_title))
                    .setNegativeButton(mActivity.getResources().getString(AppResources.StringRes.quxiao), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeClicked();
                        }
                    }).setPositiveButton(mActivity.getResources().getString(AppResources.StringRes.queren), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveClicked();
                }
            });

            // Posting the prefill defers it until after the dialog is configured. The cursor is
            // moved to the end of the restored password.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mailLoginDialog.getEditText() != null) {
                        mailLoginDialog.getEditText().setText(mPassword);
                        mailLoginDialog.getEditText().setSelection(mailLoginDialog.getEditText().getText().length());
                    }
                }
            });

            // Showing a dialog on a finishing activity can fail, so the dialog is shown only while
            // the host is still live.
            if (isActivityAlive()) {
                mailLoginDialog.show();
            }
        } else {
            mailLoginDialog.setData(mActivity.getResources().getStringArray(AppResources.ArrayRes.rmailArray));
            mailLoginDialog
                    .setContent(mActivity.getString(AppResources.StringRes.qsrndyxmm) + "<br/><font color='#FF5656'>" + mActivity.getString(AppResources.StringRes.zhmmbpp) + "</font>")
                    .setNegativeButton(mActivity.getResources().getString(AppResources.StringRes.quxiao), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeClicked();
                        }
                    }).setPositiveButton(mActivity.getResources().getString(AppResources.StringRes.queren), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveClicked();
                }
            });
            if (isActivityAlive()) {
                mailLoginDialog.show();
            }
        }
    }

    // 登录之后 清除 dialog 显示
    private void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * True only when an activity is attached and not finishing.
     */
    private boolean isActivityAlive() {
        if (mActivity != null && !mActivity.isFinishing())
            return true;
        return false;
    }

    /**
     * Whitespace-only text counts as empty: "  " trims to length 0 and returns true.
     */
    private boolean isEmpty(String string) {
        if (string == null)
            return true;
        if (string.trim().length() == 0)
            return true;
        return false;
    }

    /**
     * Runs off the main thread because it queries the database. It loads the default record for
     * the current app account and decrypts its password. It then either verifies that account on
     * this thread or falls back to a first-login dialog.
     */
    public void loginFromDB() {
        new Thread(() -> {
            Map<String, Object> selectionArgs = new HashMap<>();
            selectionArgs.put("account_id", RuixinApp.getInstance().getAccountName());
            selectionArgs.put("is_default", 1);
            List<RMDBAccountConfig> list = RMDBAccountConfigManager.getInstance(mActivity).getRecordArrayWithSql(selectionArgs);
            if (list != null && list.size() > 0) {
                accountConfig = list.get(0);

                // Decrypts only when both the key id (the app account name) and the stored
                // password are non-empty. Otherwise the password becomes "", which the login
                // dialog will show as blank.
                String password_id = RuixinApp.getInstance().getAccountName();
                String password = accountConfig.getPassword();
                if (password_id!=null&&StringUtils.isNotEmpty(password_id) && password!=null&&StringUtils.isNotEmpty(password)) {
                    // 先将其 解密
                    accountConfig.setPassword(ThreeDesCrypto.getInstance().decryptCached(password_id, password));
                } else {
                    accountConfig.setPassword("");
                }

            }
            // 可以登录了
            if (accountConfig != null) {
                handler.sendEmptyMessage(7);
                if (mActivity instanceof RMInboxListActivity) {
                    ((RMInboxListActivity) mActivity).isFirstLogin = false;
                }
                mPassword = accountConfig.getPassword();

                // Only server fields and the sync count are copied into a fresh config, with the
                // account id set to the current app account. The password, default flag and
                // signature stay on accountConfig for loginEmailSuccess.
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
                mLoginEmail = accountConfig.getAccountName();
                Account account =
                        RXMailServiceEngine.getInstance(mActivity).getAccount(accountConfig.getAccountName(), mConfig, mPassword);
                RXMailServiceEngine.getInstance(mActivity).verificationAndSyncEmail(account, callback);
            } else {
                // With no stored mailbox, this counts as a first login. The inbox flag makes later
                // errors reopen the dialog, and code 5 prefills it with the app account's own mail
                // address and password.
                if (mActivity instanceof RMInboxListActivity) {
                    ((RMInboxListActivity) mActivity).isFirstLogin = true;
                }
                // 不存在的话 用我们自己的账号去关联云邮
                mLoginEmail = RuixinApp.getInstance().getRmmail();
                mPassword = RuixinApp.getInstance().getPassword();
                handler.sendEmptyMessage(5);
            }
        }).start();
    }

    /**
     * Verifies on the caller's thread using server settings looked up from the address. It leaves
     * accountConfig as it was, so success builds a new record unless loginFromDB loaded one
     * earlier.
     */
    public void loginFromParams(String email, String password) {
        mConfig = RMAccountUtil.getInstance().getMailConfigByAddr(email);
        mConfig.setSynCount("100");
        mLoginEmail = email;
        mPassword = password;
        Account account = RXMailServiceEngine.getInstance(mActivity).getAccount(email, mConfig, password);
        RXMailServiceEngine.getInstance(mActivity).verificationAndSyncEmail(account, callback);
    }

    /**
     * Builds a spinner dialog and keeps it in progressDialog so dismiss() can close it. A message
     * is set only for an inbox host, and origin "rmmain" selects the loading text over the login
     * text.
     */
    public void showPopupDialog() {
        progressDialog = new RFProgressDialog(mActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if (mActivity instanceof RMInboxListActivity) {
            if ("rmmain".equals(origin)) {
                progressDialog.setMessage(mActivity.getString(AppResources.StringRes.rm_loading));
            } else {
                progressDialog.setMessage(mActivity.getString(AppResources.StringRes.rm_login));
            }
        }
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        if (mActivity != null) {
            if (mActivity.isFinishing()) {
                return;
            }
        }
    }

    /**
     * Replaces mailLoginDialog. Its Cancel always closes the dialog and finishes the activity.
     * Confirm validates the input like positiveClicked but verifies on the click's thread with
     * settings looked up from the typed address. When a stored record exists, its address is
     * verified instead, while mLoginEmail keeps the typed value.
     */
    private void initPopupDialog() {
        mailLoginDialog = new RMailLoginDialog(mActivity, mLoginEmail);
        mailLoginDialog.setData(mActivity.getResources().getStringArray(AppResources.ArrayRes.rmailArray));
        mailLoginDialog.setContent(mActivity.getString(AppResources.StringRes.account_login_popup_title))
                .setNegativeButton(mActivity.getResources().getString(AppResources.StringRes.quxiao), v -> {
                    mailLoginDialog.close();
                    mActivity.finish();
                }).setPositiveButton(mActivity.getResources().getString(AppResources.StringRes.queren), v -> {
                    showPopupDialog();
            mPassword = mailLoginDialog.getEditText().getText().toString();
            mLoginEmail = mailLoginDialog.getAccountEditText().getText().toString() + mailLoginDialog.getEmailRealm().getText().toString();
            if (isEmpty(mPassword) || isEmpty(mLoginEmail)) {
                RFToast.show(mActivity, mActivity.getResources().getString(AppResources.StringRes.yxhmmbnwk));
                dismiss();
                return;
            }
            if (CheckUtils.checkEmail(mLoginEmail)) {
                mConfig = RMAccountUtil.getInstance().getMailConfigByAddr(mLoginEmail);
                mConfig.setSynCount("100");
                Account account = null;
                if (accountConfig != null) {
                    account = RXMailServiceEngine.getInstance(mActivity).getAccount(accountConfig.getAccountName(), mConfig, mPassword);
                } else {
                    account = RXMailServiceEngine.getInstance(mActivity).getAccount(mLoginEmail, mConfig, mPassword);
                }
                RXMailServiceEngine.getInstance(mActivity).verificationAndSyncEmail(account, callback);
                mailLoginDialog.close();
            } else {
                RFToast.show(mActivity, mActivity.getResources().getString(AppResources.StringRes.yxgsbd));
                dismiss();
            }
        });
        // Deferred so the password prefill runs after the dialog has been configured. The cursor
        // ends up at the end of the text.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mailLoginDialog.getEditText().setText(mPassword);
                mailLoginDialog.getEditText().setSelection(mailLoginDialog.getEditText().getText().length());
            }
        });
    }
}
