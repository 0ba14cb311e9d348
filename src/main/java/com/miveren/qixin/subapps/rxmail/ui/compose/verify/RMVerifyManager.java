/*
 * Verifies a mail account in the background and then opens the compose or settings screen, or asks
 * for the password again. A worker runnable builds an RMDBAccountConfig and passes an Account to
 * RXMailServiceEngine.verificationAndSyncEmail. The engine reports through callback, which posts a
 * message code to handler. handler dismisses the progress dialog, saves the account on success,
 * and acts on getGotoComposeType. The runnables, callback and handler all share the static model
 * and the instance fields loginEmail, password, mConfig and accountConfig.
 */
package com.miveren.qixin.subapps.rxmail.ui.compose.verify;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBAccountConfigManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.qixin.subapps.rxmail.engine.RXMailServiceEngine;
import com.miveren.qixin.subapps.rxmail.engine.listener.RXMailVerifyCallback;
import com.miveren.qixin.subapps.rxmail.engine.plugin.Account;
import com.miveren.qixin.subapps.rxmail.model.RMVerifyModel;
import com.miveren.qixin.subapps.rxmail.ui.compose.RMComposeActivity;
import com.miveren.qixin.subapps.rxmail.ui.setting.RMSettingActivity;
import com.miveren.qixin.subapps.rxmail.utils.AppNameUtils;
import com.miveren.qixin.subapps.rxmail.utils.RMAccountUtil;
import com.miveren.qixin.subapps.rxmail.utils.RMailUtil;
import com.miveren.qixin.subapps.rxmail.utils.ThreeDesCrypto;
import com.miveren.qixin.subapps.rxmail.widget.CheckUtils;
import com.miveren.qixin.subapps.rxmail.widget.RMailLoginDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;
import com.miveren.rfutils.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RMVerifyManager {
    /**
     * Replaced on every getInstance or setRmVerifyModel call, so the handler and runnables always
     * read the most recently supplied model.
     */
    private static RMVerifyModel RMVERIFYMODEL;

    /**
     * Message codes that callback sends to handler; each engine outcome maps to one switch case.
     */
    private final int SUCCESS = 0x000001;
    private final int FAIL = 0x000002;
    private final int UNEXCEPTION = 0x000003;
    private final int CERTIFIFAILED = 0x000004;

    private Context mContext;
    public RMailLoginDialog popupDialog;
    public RFProgressDialog mDialog;
    private RMDBAccountConfig mConfig;//执行校验用的config

    private RMDBAccountConfig accountConfig;//数据库里的拿下来config
    /**
     * Set by whichever runnable or dialog button ran last, and later used by loginEmailSuccess as
     * the saved account name.
     */
    private String loginEmail = "";
    private String password;
    private static RMVerifyManager VERIFY_INSTANCE;

    /**
     * Later calls only swap the static model. mContext, popupDialog and mDialog keep the values
     * taken from the model passed on the first call.
     */
    public static RMVerifyManager getInstance(RMVerifyModel rmVerifyModel) {
        RMVERIFYMODEL = rmVerifyModel;
        if (VERIFY_INSTANCE == null) {
            synchronized (RMVerifyManager.class) {
                if (VERIFY_INSTANCE == null) {
                    VERIFY_INSTANCE = new RMVerifyManager(rmVerifyModel);
                }
            }
        }
        return VERIFY_INSTANCE;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first builds the instance, so
     * engine results are delivered on that thread.
     */
    private RMVerifyManager(RMVerifyModel rmVerifyModel){
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs for every code, so the spinner from showPopupDialog or the model is closed
                // before a toast, a dialog or navigation appears.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                switch (msg.what) {
                    case SUCCESS:
                        loginEmailSuccess();
                        // On success, type 5 opens settings, type 4 stays on the current screen,
                        // and any other type opens compose.
                        if (RMVERIFYMODEL.getGotoComposeType() == 5) {
                            gotoRMSetting();
                        }else if(RMVERIFYMODEL.getGotoComposeType() != 4) {
                            gotoRMCompose();
                        }
                        break;
                    case FAIL:
                        // Types 4 and 5 re-prompt through the login dialog; other types only clear
                        // the login flag and show a toast.
                        if(RMVERIFYMODEL.getGotoComposeType() == 4 || RMVERIFYMODEL.getGotoComposeType() == 5) {
                            loginEmailFailed();
                        }else {
                            RMailUtil.getInstance().setMailLogin(false);
                            RFToast.show(mContext,mContext.getString(AppResources.StringRes.notification_verify_failed_text));
                        }
                        break;
                    case UNEXCEPTION:
                        RFToast.show(mContext,mContext.getString(AppResources.StringRes.notification_certificate_unexception_text));
                        break;
                    case CERTIFIFAILED:
                        RFToast.show(mContext,mContext.getString(AppResources.StringRes.notification_certificate_unexception_text));
                        LogUtils.e(mContext.getString(AppResources.StringRes.notification_certificate_failed_text));
                        break;
                }
            }
        };
        mContext = rmVerifyModel.getContext();
        RMVERIFYMODEL = rmVerifyModel;
        popupDialog = rmVerifyModel.getEditTextPopupDialog();
        mDialog = rmVerifyModel.getProgressDialog();
    }

    public void setRmVerifyModel(RMVerifyModel rmVerifyModel) {
        RMVERIFYMODEL = rmVerifyModel;
    }

    /**
     * Assigned in the constructor, which runs before any runnable or callback can use it.
     */
    Handler handler;


    /**
     * Only four of the six engine events post a message; certifiSuccessful and noMail post
     * nothing, so handler does not run for them.
     */
    final RXMailVerifyCallback callback  = new RXMailVerifyCallback() {
        @Override
        public void loginSuccessful() {
            handler.sendEmptyMessage(SUCCESS);
        }
        @Override
        public void certifiSuccessful() {
        }
        @Override
        public void loginFailed(String s) {
            handler.sendEmptyMessage(FAIL);
        }
        @Override
        public void noMail(String s) {
        }

        @Override
        public void certifiFailed(String s) {
            handler.sendEmptyMessage(CERTIFIFAILED);
        }

        @Override
        public void unexpectedError(String s) {
            handler.sendEmptyMessage(UNEXCEPTION);

        }
    };

    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // For any type other than 4, this opens compose without contacting the mail server.
            if(RMVERIFYMODEL.getGotoComposeType() != 4) {
                gotoRMCompose();
            }else {
                Map<String,Object> params = new HashMap<String, Object>();
                params.put("account_id",RuixinApp.getInstance().getAccountName());
                params.put("is_default", 1);
                // Looks up the default row (is_default = 1) stored for the current app account.
                List<RMDBAccountConfig> actloginList = RMDBAccountConfigManager.getInstance(mContext).getRecordArrayWithSql(params);
                if (actloginList != null && actloginList.size() > 0) {
                    accountConfig = actloginList.get(0);
                    // The stored password is decrypted in place with the app account name as key,
                    // so accountConfig holds plain text from here on.
                    accountConfig.setPassword(ThreeDesCrypto.getInstance().decryptCached(RuixinApp.getInstance().getAccountName(), accountConfig.getPassword()));
                }
                if (accountConfig != null){
                    password = accountConfig.getPassword();
                    // Only server, port, SSL and sync settings are copied into a fresh config, so
                    // mConfig carries no stored password or account name.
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
                }else {
                    // With no stored row, the config is derived from the app's own mail address
                    // and password stays null; loginEmailSuccess then falls back to the app
                    // password.
                    loginEmail = RuixinApp.getInstance().getRmmail();
                    password = null;
                    String accountTemp = RuixinApp.getInstance().getRmmail();
                    mConfig = RMAccountUtil.getInstance().getMailConfigByAddr(accountTemp);
                    mConfig.setSynCount("100");
                }
                Account account;
                // A stored row supplies its account name; the derived case passes null.
                if (accountConfig != null){
                    account = RXMailServiceEngine.getInstance(mContext).getAccount(accountConfig.getAccountName(),mConfig,password);
                }else {
                    account = RXMailServiceEngine.getInstance(mContext).getAccount(null,mConfig,password);
                }
                // The result comes back asynchronously through callback.
                RXMailServiceEngine.getInstance(mContext).verificationAndSyncEmail(account,callback);

            }

        }
    };
    public Runnable creatAccountRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing accountConfig makes loginEmailSuccess take its else branch, so a new record
            // is built from mConfig rather than an old row being updated.
            accountConfig = null;
            loginEmail = RMVERIFYMODEL.getMailAddress();
            password = RMVERIFYMODEL.getMailPassword();
            mConfig = RMAccountUtil.getInstance().getMailConfigByAddr(loginEmail);
            // The sync count is stored as a string.
            mConfig.setSynCount("100");
            Account account = RXMailServiceEngine.getInstance(mContext).getAccount(null,mConfig,password);
            RXMailServiceEngine.getInstance(mContext).verificationAndSyncEmail(account,callback);
        }
    };
    final Runnable verificationAndSyncEmailRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs after the login dialog has set loginEmail and password; the current mConfig is
            // adjusted for the newly typed address before the new Account is built.
            mConfig = RMAccountUtil.getInstance().modifyMailConfigByAddr(loginEmail, mConfig);
            Account account = RXMailServiceEngine.getInstance(mContext).getAccount(loginEmail,mConfig,password);
            RXMailServiceEngine.getInstance(mContext).verificationAndSyncEmail(account,callback);
        }
    };

    private void gotoRMCompose(){
        Intent intent = new Intent(mContext, RMComposeActivity.class);
        // Each type adds its own extras; for example, type 1 passes text, subject and one address.
        // Types 4, 5 and any unlisted value add none.
        switch (RMVERIFYMODEL.getGotoComposeType()){
            case 0:
                intent.putExtra("email",RMVERIFYMODEL.getMailAddress());
                break;
            case 1:
                intent.putExtra(Intent.EXTRA_TEXT,RMVERIFYMODEL.getMailContent());
                intent.putExtra(Intent.EXTRA_SUBJECT, RMVERIFYMODEL.getMailSubject());
                intent.putExtra("email",RMVERIFYMODEL.getMailAddress());
                break;
            case 2:
                intent.putExtra("filePath", RMVERIFYMODEL.getMailFilePath());
                break;
            case 3:
                intent.putExtra("emails", RMVERIFYMODEL.getMailAddresses());
                break;
            case 6:
                intent.putExtra(Intent.EXTRA_TEXT,RMVERIFYMODEL.getMailContent());
                break;
            case 7:
                intent.putExtra("filePath", RMVERIFYMODEL.getMailFilePath());
                break;
        }
        // mContext is the context from the first model, so the new screen is started from that
        // context.
        mContext.startActivity(intent);
    }


    private void gotoRMSetting(){
        Intent intent = new Intent(mContext, RMSettingActivity.class);
        // Type 5 adds nothing, so the settings intent carries no extras.
        switch (RMVERIFYMODEL.getGotoComposeType()){
            //5：到设置页
            case 5:
                break;
        }
        mContext.startActivity(intent);
    }

    /**
     * A whitespace-only string counts as empty, e.g. "  " returns true, unlike TextUtils.isEmpty.
     */
    public static boolean isEmpty(String str){
        if(str == null)
            return true;
        if(str.trim().length() == 0)
            return true;
        return false;
    }

    /**
     * Marks the mail session as logged out, then always builds a new dialog. If popupDialog is
     * still null, the resource title and a cancel toast are used; otherwise the title is an HTML
     * mismatch notice and cancel has no listener.
     */
    private void loginEmailFailed() {
        RMailUtil.getInstance().setMailLogin(false);
        // popupDialog starts as the dialog supplied by the first model, so when that model
        // supplied one the first branch is skipped even on the first failure.
        if (popupDialog == null) {
            popupDialog = new RMailLoginDialog(mContext, loginEmail);
            popupDialog.setData(mContext.getResources().getStringArray(AppResources.ArrayRes.rmailArray));
            //设置对话框标题
            popupDialog.setContent(mContext.getString(AppResources.StringRes.account_login_popup_title))
                    .setNegativeButton(mContext.getResources().getString(AppResources.StringRes.quxiao), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RFToast.show(mContext, mContext.getResources().getString(AppResources.StringRes.yxwtgyz));
                            popupDialog.close();
                        }
                    })
                    .setPositiveButton(mContext.getResources().getString(AppResources.StringRes.queren), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The spinner is created before input is checked, so each rejection
                            // path below has to dismiss it itself.
                            showPopupDialog();
                            password = popupDialog.getEditText().getText().toString();
                            loginEmail = popupDialog.getAccountEditText().getText().toString() +
                                    RMAccountUtil.getInstance().getMailSuffix();
                            if (!isEmpty(password) && !isEmpty(loginEmail)) {
                                if (CheckUtils.checkEmail(loginEmail)) {
                                    popupDialog.close();
                                    // Verification runs on a new thread. The spinner stays open
                                    // until handler receives the engine's result.
                                    new Thread(verificationAndSyncEmailRunnable).start();
                                } else {
                                    RFToast.show(mContext, mContext.getResources().getString(AppResources.StringRes.yxgsbd));
                                    mDialog.dismiss();
                                }
                            } else {
                                RFToast.show(mContext, mContext.getResources().getString(AppResources.StringRes.yxhmmbnwk));
                                mDialog.dismiss();
                            }
                        }
                    })
                    .show();
        } else {
            // The previous dialog object is dropped and replaced by this one.
            popupDialog = new RMailLoginDialog(mContext, loginEmail);
            popupDialog.setData(mContext.getResources().getStringArray(AppResources.ArrayRes.rmailArray));
            //设置对话框标题
            popupDialog.setContent("请输入您的邮箱密码<br/><font color=\'#FF5656\'>账号密码不匹配</font>")
                    .setNegativeButton(mContext.getResources().getString(AppResources.StringRes.quxiao), null)
                    .setPositiveButton(mContext.getResources().getString(AppResources.StringRes.queren), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same input flow as the first-failure dialog above; only the title
                            // and the cancel behaviour differ.
                            showPopupDialog();
                            // The configured suffix is appended to the local part.
                            loginEmail = popupDialog.getAccountEditText().getText().toString() +
                                    RMAccountUtil.getInstance().getMailSuffix();
                            password = popupDialog.getEditText().getText().toString();
                            if (!isEmpty(password) && !isEmpty(loginEmail)) {
                                if (CheckUtils.checkEmail(loginEmail)) {
                                    popupDialog.close();
                                    new Thread(verificationAndSyncEmailRunnable).start();
                                } else {
                                    RFToast.show(mContext, mContext.getResources().getString(AppResources.StringRes.yxgsbd));
                                    mDialog.dismiss();
                                }
                            } else {
                                RFToast.show(mContext, mContext.getResources().getString(AppResources.StringRes.yxhmmbnwk));
                                mDialog.dismiss();
                            }
                        }
                    })
                    .show();
        }

    }

    /**
     * Saves the verified account and makes it the default. It relies on the last runnable having
     * left accountConfig, mConfig, loginEmail and password consistent with one another.
     */
    private void loginEmailSuccess(){
        RMailUtil.getInstance().setMailLogin(true);
        // A stored row is updated with the name and password just verified.
        if(accountConfig != null) {
            accountConfig.setAccountName(loginEmail);
            accountConfig.setPassword(password);
            RMDBAccountConfigManager.getInstance(mContext).addOrupdataRecordWithInsert(accountConfig);
            RMAccountUtil.getInstance().setDefaultAccountId(accountConfig.getAccountId());
        } else {
            // A new record is marked default and given an update type of "0x200" and a sync count
            // of "100".
            mConfig.setIsDefault(1);
            mConfig.setUpdateType("0x200");
            // 600 * 1000 evaluates to 600000.
            mConfig.setObtainTime(600 * 1000);
            mConfig.setSynCount("100");
            mConfig.setAccountId(RuixinApp.getInstance().getAccountName());
            mConfig.setAccountName(loginEmail);
            // password is null only on the runnable path with no stored row; the app login
            // password is used then.
            if(password != null) {
                mConfig.setPassword(password);
            }else {
                mConfig.setPassword(RuixinApp.getInstance().getPassword());
            }

            // The signature is a divider line, a name and the app name. For the app's own mail
            // address, the name is the real name, else the model's user name, else the app mail
            // address; any other address uses the address itself.
            if (RuixinApp.getInstance().getEmail().equals(loginEmail)) {
                if (RuixinApp.getInstance().getRealname() != null && !RuixinApp.getInstance().getRealname().equals("")) {
                    mConfig.setAccountSign("<br/>_ _ _ _ _ _ _ _ _ _ _ _ _ _ _<br/>" + RuixinApp.getInstance().getRealname() + "<br/>"
                            + AppNameUtils.getAppName(mContext)
                            + " 一种新的工作方式<br/>");
                } else {
                    if (RMVERIFYMODEL.getUserName() != null && !TextUtils.isEmpty(RMVERIFYMODEL.getUserName())) {
                        mConfig.setAccountSign("<br/>_ _ _ _ _ _ _ _ _ _ _ _ _ _ _<br/>" + RMVERIFYMODEL.getUserName() + "<br/>"
                                + AppNameUtils.getAppName(mContext)
                                + " 一种新的工作方式<br/>");
                    } else {
                        mConfig.setAccountSign("<br/>_ _ _ _ _ _ _ _ _ _ _ _ _ _ _<br/>" + RuixinApp.getInstance().getRmmail() + "<br/>"
                                + AppNameUtils.getAppName(mContext)
                                + " 一种新的工作方式<br/>");
                    }
                }
            }else {
                mConfig.setAccountSign("<br/>_ _ _ _ _ _ _ _ _ _ _ _ _ _ _<br/>" + loginEmail + "<br/>"
                        + AppNameUtils.getAppName(mContext)
                        + " 一种新的工作方式<br/>");
            }

            // Inserts or updates the record, then records its account id as the default.
            RMDBAccountConfigManager.getInstance(mContext).addOrupdataRecordWithInsert(mConfig);
            RMAccountUtil.getInstance().setDefaultAccountId(mConfig.getAccountId());
        }
        // Runs on both branches, so the current login email always matches the account just saved.
        RMAccountUtil.getInstance().setCurrentLoginEmail(loginEmail);
    }


    /**
     * Creates a new progress dialog on every call and stores it in mDialog, so handler later
     * dismisses this latest one.
     */
    public void showPopupDialog(){
        mDialog = new RFProgressDialog(mContext);
        //设置进度条的形式为圆形转动的进度条
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //设置提示信息
        mDialog.setMessage("登录中...");
        // 设置ProgressDialog 是否为不明确的过程
        mDialog.setIndeterminate(false);
        // 设置ProgressDialog 是否可以按退回键取消
        mDialog.setCancelable(true);
        // The back key can cancel the spinner, but a touch outside it cannot.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }


}
