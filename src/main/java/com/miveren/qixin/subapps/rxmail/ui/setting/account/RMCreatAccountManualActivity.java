/*
 * Edits the incoming and outgoing server settings of one stored mail account. initView loads the
 * record named by the accountName extra under the current app login, decrypts its password with
 * ThreeDesCrypto and fills both field groups, showing the account name as both user names. When
 * the completion row is tapped, onClick checks the fields in a fixed order and shows the first
 * failing message in a single-button dialog. Only when every check passes does it copy the fields
 * into the loaded account, encrypt the password with KeyStoreCipher, save the record and close.
 */
package com.miveren.qixin.subapps.rxmail.ui.setting.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBAccountConfigManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.qixin.subapps.rxmail.ui.common.RMCommonActivity;
import com.miveren.qixin.subapps.rxmail.utils.ThreeDesCrypto;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.qixin.utils.KeyStoreCipher;

/**
 * 手动添加账户信息
 */

public class RMCreatAccountManualActivity extends RMCommonActivity implements View.OnClickListener {

    private EditText rmServer;
    private EditText rmUsername;
    private EditText rmPassword;
    private EditText rmPort;
    private EditText rmSendServer;
    private EditText rmSendUsername;
    private EditText rmSendPassword;
    private EditText rmSendPort;
    private CheckBox notifyAbleCheckBox;
    private CheckBox notifyAbleSendCheckBox;
    private RelativeLayout settingComplete;
    /**
     * One dialog instance is reused for every validation message, and each check resets its
     * content before showing it.
     */
    private RFSingleButtonDialog miverenPopUpDialogSingleButton;
    /**
     * Loaded in initView and written back on save; it stays null when no accountName extra was
     * given or no record matched.
     */
    private RMDBAccountConfig account;
    private String accountID;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.rm_activity_creat_account_manual);
        context = this;
        initView();
    }

    private void initView() {
        settingComplete = findViewById(AppResources.IdRes2.rm_setting_complete);
        rmServer = findViewById(AppResources.IdRes2.rm_server_edittext);
        rmUsername = findViewById(AppResources.IdRes2.rm_username_edittext);
        rmPassword = findViewById(AppResources.IdRes2.rm_password_edittext);
        rmPort = findViewById(AppResources.IdRes2.rm_port_edittext);

        rmSendServer = findViewById(AppResources.IdRes2.rm_send_server_edittext);
        rmSendUsername = findViewById(AppResources.IdRes2.rm_send_username_edittext);
        rmSendPassword = findViewById(AppResources.IdRes2.rm_send_password_edittext);
        rmSendPort = findViewById(AppResources.IdRes2.rm_send_port_edittext);

        notifyAbleCheckBox = findViewById(AppResources.IdRes2.notify_able_cb);
        notifyAbleSendCheckBox = findViewById(AppResources.IdRes2.notify_able_send);

        settingComplete.setOnClickListener(this);
        findViewById(AppResources.IdRes2.rl_back).setOnClickListener(this);
        // Set in code, so the masking holds whatever input type the layout declares.
        rmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        rmSendPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        miverenPopUpDialogSingleButton = new RFSingleButtonDialog(this);

        Intent intent = getIntent();
        String accountEmail = intent.getStringExtra("accountName");
        // With a missing or empty extra the form stays blank and account is never loaded.
        if (!TextUtils.isEmpty(accountEmail)) {
            accountID = RuixinApp.getInstance().getAccountName();
            account = RMDBAccountConfigManager.getInstance(this).getRecordByAccountName(accountEmail, accountID);
            // The password is decrypted once, keyed by the app login name, and the same plaintext
            // fills both the receive and send password fields.
            String decryptCachedPassword = account != null
                    ? ThreeDesCrypto.getInstance().decryptCached(accountID, account.getPassword()) : null;
            if (account != null) {
                rmServer.setText(account.getPop3Name());
                // The account name fills both user name fields, so an unedited form passes the
                // matching checks in onClick.
                rmUsername.setText(account.getAccountName());
                rmPassword.setText(decryptCachedPassword);
                rmPort.setText(account.getPop3Port());

                rmSendServer.setText(account.getSmtpName());
                rmSendUsername.setText(account.getAccountName());
                rmSendPassword.setText(decryptCachedPassword);
                rmSendPort.setText(account.getSmtpPort());
            }

        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes2.rl_back) {
            // Back closes without saving, so edits remain only in the text fields.
            finish();
        } else if (id == AppResources.IdRes2.rm_setting_complete) {
            //信息填写完整，并且正确，方可返回
            if (TextUtils.isEmpty(rmServer.getText().toString())) {
                miverenPopUpDialogSingleButton.setContent(getResources().getString(AppResources.StringRes.sjfwqwbtx))
                        .setNegativeButton(getResources().getString(AppResources.StringRes.queding), null)
                        .show();
            } else if (TextUtils.isEmpty(rmUsername.getText().toString())) {
                miverenPopUpDialogSingleButton.setContent(getResources().getString(AppResources.StringRes.sjyhmwbtx))
                        .setNegativeButton(getResources().getString(AppResources.StringRes.queding), null)
                        .show();
            } else if (TextUtils.isEmpty(rmPassword.getText().toString())) {
                miverenPopUpDialogSingleButton.setContent(getResources().getString(AppResources.StringRes.sjmmwbtx))
                        .setNegativeButton(getResources().getString(AppResources.StringRes.queding), null)
                        .show();
            } else if (TextUtils.isEmpty(rmPort.getText().toString())) {
                miverenPopUpDialogSingleButton.setContent(getResources().getString(AppResources.StringRes.sjdkwbtx))
                        .setNegativeButton(getResources().getString(AppResources.StringRes.queding), null)
                        .show();
            } else if (TextUtils.isEmpty(rmSendServer.getText().toString())) {
                miverenPopUpDialogSingleButton.setContent(getResources().getString(AppResources.StringRes.fjfwqwbtx))
                        .setNegativeButton(getResources().getString(AppResources.StringRes.queding), null)
                        .show();
            } else if (TextUtils.isEmpty(rmSendPort.getText().toString())) {
                miverenPopUpDialogSingleButton.setContent(getResources().getString(AppResources.StringRes.fjdkwbtx))
                        .setNegativeButton(getResources().getString(AppResources.StringRes.queding), null)
                        .show();

            } else if (!TextUtils.isEmpty(rmSendUsername.getText().toString())
                    && !rmUsername.getText().toString().equals(rmSendUsername.getText().toString())) {
                miverenPopUpDialogSingleButton.setContent(getResources().getString(AppResources.StringRes.sjyhmhfjyhmxyz))
                        .setNegativeButton(getResources().getString(AppResources.StringRes.queding), null)
                        .show();
            } else if (!TextUtils.isEmpty(rmSendPassword.getText().toString())
                    && !rmPassword.getText().toString().equals(rmSendPassword.getText().toString())) {
                miverenPopUpDialogSingleButton.setContent(getResources().getString(AppResources.StringRes.sjmmhfjmmxyz))
                        .setNegativeButton(getResources().getString(AppResources.StringRes.queding), null)
                        .show();
            } else {
                // Reached only when every check has passed; the same server text goes into both
                // the plain name and the outer name of each protocol.
                account.setPop3Name(rmServer.getText().toString());
                account.setPop3OuterName(rmServer.getText().toString());
                account.setAccountName(rmUsername.getText().toString());
                // The password is encrypted together with the app login name before it is stored.
                String password = KeyStoreCipher.getInstance().encryptString(rmPassword.getText().toString(), accountID);
                account.setPassword(password);
                account.setPop3Port(rmPort.getText().toString());

                account.setSmtpName(rmSendServer.getText().toString());
                account.setSmtpOuterName(rmSendServer.getText().toString());
                // These send-side setters run after the receive-side ones on the same record, so
                // the account name and password saved are the values from the send fields.
                account.setAccountName(rmSendUsername.getText().toString());
                String password1 = KeyStoreCipher.getInstance().encryptString(rmSendPassword.getText().toString(), accountID);
                account.setPassword(password1);
                account.setSmtpPort(rmSendPort.getText().toString());

                // One update call persists both groups at once, and the screen closes only after
                // it.
                RMDBAccountConfigManager.getInstance(context).updataRecord(account);

                finish();
            }
        }
    }
}
