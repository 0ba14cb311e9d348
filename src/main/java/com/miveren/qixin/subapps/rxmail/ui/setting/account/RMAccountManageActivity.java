/*
 * Manages one mail account chosen elsewhere: the launching intent carries its address in the
 * account extra, from which initView builds the title and loads the matching RMDBAccountConfig for
 * the current app login. onClick routes taps to the signature, server and update-mode screens,
 * each given the address as accountName, to a confirm dialog that deletes the record, or to
 * ShowPickDialog, which saves a new sync count. The loaded account field is shared by the delete,
 * sync-count and display paths, and it stays null if no record matches.
 */
package com.miveren.qixin.subapps.rxmail.ui.setting.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBAccountConfigManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.qixin.subapps.rxmail.ui.common.RMCommonActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户管理类
 */

public class RMAccountManageActivity extends RMCommonActivity implements View.OnClickListener {

    private String accountEmail;
    private String title;
    private RelativeLayout deleteAccount;
    private RelativeLayout synchronousNum;
    private Context context;
    private int tableId;
    private RMDBAccountConfig account;
    private String accountID;
    private Integer position;
    /**
     * The last sync count picked in the dialog, kept as text in the same form it is stored on the
     * record.
     */
    private String synCount;
    private TextView titleTextView;
    private TextView synchronousNumText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.rm_activity_account_manage);
        context = this;
        initView();
    }

    private void initView() {
        titleTextView = findViewById(AppResources.IdRes2.textView_title);
        deleteAccount = findViewById(AppResources.IdRes2.rm_delete_account);
        synchronousNum = findViewById(AppResources.IdRes2.rm_synchronous_num);
        synchronousNumText = findViewById(AppResources.IdRes2.synchronous_num_textview);


        findViewById(AppResources.IdRes2.rl_back).setOnClickListener(this);
        findViewById(AppResources.IdRes2.rm_signature).setOnClickListener(this);
        findViewById(AppResources.IdRes2.rm_server_setting).setOnClickListener(this);
        deleteAccount.setOnClickListener(this);
        synchronousNum.setOnClickListener(this);
        findViewById(AppResources.IdRes2.rm_update_mode).setOnClickListener(this);

        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);

        // The account extra has to be present, because contains is called on it directly.
        accountEmail = intent.getStringExtra("account");
        String domain = "";
        //获得邮箱账号的domain
        if (accountEmail.contains("@")) {
            domain = accountEmail.split("@")[1];
        }
        //截取domain的制定字符串
        String shortDomain = domain.substring(0, domain.indexOf("."));
        title = shortDomain + " " + getResources().getString(AppResources.StringRes.youxiang);
        titleTextView.setText(title);
        accountID = RuixinApp.getInstance().getAccountName();
        // The lookup is keyed on both the mail address and the app's current login name.
        account = RMDBAccountConfigManager.getInstance(this).getRecordByAccountName(accountEmail, accountID);

        // With no matching record, tableId stays 0 and the sync-count text keeps its layout
        // default.
        if (account != null) {
            tableId = account.getTableId();
            synchronousNumText.setText(account.getSynCount());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes2.rl_back) {
            finish();
            //签名设置管理界面，转到另一个activity的时候
        } else if (id == AppResources.IdRes2.rm_signature) {
            Intent intent = new Intent(this, RMSignatureActivity.class);
            intent.putExtra("accountName", accountEmail);
            startActivity(intent);
            // The signature screen slides in from the bottom while this one fades out.
            overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);

        } else if (id == AppResources.IdRes2.rm_server_setting) {
            Intent intent = new Intent(this, RMCreatAccountManualActivity.class);
            intent.putExtra("accountName", accountEmail);
            startActivity(intent);
        } else if (id == AppResources.IdRes2.rm_synchronous_num) {
            ShowPickDialog();
        } else if (id == AppResources.IdRes2.rm_delete_account) {
            // Deletion happens only on the queding button; the quxiao button has a null listener.
            RFDialog miverenPopUpDialog = new RFDialog(this);
            miverenPopUpDialog.setContent("确定要删除此邮箱账户?")
                    .setLeftButton(getResources().getString(AppResources.StringRes.queding), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Finishing right after the delete call keeps this screen from acting
                            // on that record again.
                            RMDBAccountConfigManager.getInstance(context).DeleteRecord(account);
                            finish();
                        }
                    })
                    .setRightButton(getResources().getString(AppResources.StringRes.quxiao), null)
                    .show();

        } else if (id == AppResources.IdRes2.rm_update_mode) {
            Intent intent = new Intent(this, RMUpdateTypeActivity.class);
            intent.putExtra("accountName", accountEmail);
            startActivity(intent);
        }
    }


    /**
     * 选择同步数量dialog方法
     */
    private void ShowPickDialog() {
        // The options are 50, 100 and 200, and the click handler maps positions 0, 1 and any other
        // to those same strings, so the two must change together.
        List<String> list = new ArrayList<String>();
        list.add("50");
        list.add("100");
        list.add("200");
        final RFListDialog ricfitListDialogWhite = new RFListDialog(this, list);
        ricfitListDialogWhite.show(true);

        ricfitListDialogWhite.getSonforum(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Without a loaded account nothing is saved or shown, but the dialog still closes
                // below.
                if (account != null) {
                    if (position == 0) {
                        synCount = "50";
                        account.setSynCount(synCount);
                    } else if (position == 1) {
                        synCount = "100";
                        account.setSynCount(synCount);
                    } else {
                        synCount = "200";
                        account.setSynCount(synCount);
                    }
                    synchronousNumText.setText(synCount);
                    // The new count is written to the database at once; for a tap on the third
                    // row, synCount becomes 200, the label shows 200 and the record is updated.
                    RMDBAccountConfigManager.getInstance(context).updataRecord(account);

                }

                ricfitListDialogWhite.close();
            }

        });
    }
}
