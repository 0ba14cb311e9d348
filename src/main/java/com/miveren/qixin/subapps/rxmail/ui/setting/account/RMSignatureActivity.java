/*
 * Lets the user edit the mail signature of one account and writes it back to that account's config
 * record. initView reads the "accountName" extra, looks up the record by that name plus the app's
 * current account name, and loads the stored signature into the edit box. onClick encodes line
 * breaks and tabs back into markup before updating the record. The back row and the save row both
 * close the screen, and finish swaps in a fade-in and slide-out animation.
 */
package com.miveren.qixin.subapps.rxmail.ui.setting.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBAccountConfigManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.qixin.subapps.rxmail.ui.common.RMCommonActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFLongToast;

/**
 * 个人签名设置
 */

public class RMSignatureActivity extends RMCommonActivity implements View.OnClickListener {

    private EditText signature;
    private RelativeLayout signatureSave;
    private String accountName;
    private String accountID;
    private RMDBAccountConfig account;

    private void initView() {
        signature = findViewById(AppResources.IdRes2.edittext);
        signatureSave = findViewById(AppResources.IdRes2.rm_signature_save);

        findViewById(AppResources.IdRes2.rl_back).setOnClickListener(this);
        signatureSave.setOnClickListener(this);

        // When the extra is missing or empty, no lookup runs and account stays null, so a later
        // save only shows the not-configured toast.
        accountName = getIntent().getStringExtra("accountName");
        if(!TextUtils.isEmpty(accountName)){
            accountID = RuixinApp.getInstance().getAccountName();
            account = RMDBAccountConfigManager.getInstance(this).getRecordByAccountName(accountName, accountID);
            if (account != null && !TextUtils.isEmpty(account.getAccountSign())) {
                // The signature is stored with line breaks as <br/> and tabs as &nbsp;, so this
                // reverses the save encoding, e.g. "a<br/>b" shows as two lines.
                String signatrue = account.getAccountSign().toString().replaceAll("<br/>", "\n").replaceAll("&nbsp;", "\t");
                signature.setText(signatrue);
                // Puts the cursor after the loaded text so typing continues at the end.
                signature.setSelection(signatrue.length());
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish so this exit uses these two animations instead of the
        // default transition.
        overridePendingTransition(AppResources.AnimRes2.alpha_in,
                AppResources.AnimRes2.slide_bottom_out);
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == AppResources.IdRes2.rl_back) {
            finish();
        } else if (viewID == AppResources.IdRes2.rm_signature_save) {
            if (account != null) {
                // Reverses the load step: typed "a", newline, "b" is stored as "a<br/>b", and each
                // tab is stored as "&nbsp;".
                String signature1 = signature.getText().toString().replaceAll("\n","<br/>").replaceAll("\t","&nbsp;");
                account.setAccountSign(signature1);
                RMDBAccountConfigManager.getInstance(this).updataRecord(account);
            } else {
                RFLongToast.show(this,getResources().getString(AppResources.StringRes.youxiangweipeizhi));
            }
            // Runs in both branches, so the screen closes even when there was no record to save.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.rm_activity_signatrue);
        initView();
    }
}
