/*
 * Lets the user pick how many recent mails to sync for one account: 50, 100 or 200. initview loads
 * the account record using the "accountName" extra and the app's account name, then shows the
 * checkmark that matches the stored count. Each option row click moves the checkmark and keeps the
 * choice only in synCount. Only the back row's click handler writes synCount into the record and
 * then closes the screen. Because of that, the record is written on that path alone, and every tap
 * on the back row writes it, changed or not.
 */
package com.miveren.qixin.subapps.rxmail.ui.setting.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBAccountConfigManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.qixin.subapps.rxmail.ui.common.RMCommonActivity;

/**
 * 同步最近邮件数量设置
 */

public class RMSyncMailsNumberActivity extends RMCommonActivity implements View.OnClickListener {

    private RMDBAccountConfig account;
    private String accountID;
    private String accountName;
    private ImageView sysnumFittyImageview;
    private ImageView sysnumHundredImageview;
    private ImageView sysnumTwoHundredImageview;
    private RelativeLayout sysnumTwoHundredLayout;
    private RelativeLayout sysnumHundredLayout;
    private RelativeLayout sysnumFittyLayout;
    private RelativeLayout backRelativeLayout;
    /**
     * Holds the pending choice as a string in the stored format "50", "100" or "200". It is filled
     * from the record before any click can change it.
     */
    private String synCount = "";
    /**
     * Assigned in onCreate before initview runs, because the record lookup in initview passes it
     * to the manager.
     */
    private Context context;

    private void initview() {
        sysnumFittyLayout = findViewById(AppResources.IdRes2.rm_synnum_fifty_layout);
        sysnumHundredLayout = findViewById(AppResources.IdRes2.rm_synnum_hundred_layout);
        sysnumTwoHundredLayout = findViewById(AppResources.IdRes2.rm_synnum_two_hundred_layout);

        sysnumFittyImageview = findViewById(AppResources.IdRes2.rm_synnum_fifty_imageview);
        sysnumHundredImageview = findViewById(AppResources.IdRes2.rm_synnum_hundred_imageview);
        sysnumTwoHundredImageview = findViewById(AppResources.IdRes2.rm_synnum_two_hundred_imageview);

        backRelativeLayout = findViewById(AppResources.IdRes2.rl_back);
        backRelativeLayout.setOnClickListener(this);

        sysnumFittyLayout.setOnClickListener(this);
        sysnumHundredLayout.setOnClickListener(this);
        sysnumTwoHundredLayout.setOnClickListener(this);
        accountName = getIntent().getStringExtra("accountName");
        accountID = RuixinApp.getInstance().getAccountName();
        // The record is keyed by two values: the account name handed in by the caller and the
        // app-level account name.
        account = RMDBAccountConfigManager.getInstance(context).getRecordByAccountName(accountName, accountID);
        synCount = account.getSynCount();
        // Matches the stored string exactly. Any value other than the three listed leaves the
        // checkmarks as the layout defined them, and synCount keeps that value, so the back row
        // writes it back unchanged.
        switch (synCount) {
            case "50":
                sysnumFittyImageview.setVisibility(View.VISIBLE);
                sysnumHundredImageview.setVisibility(View.GONE);
                sysnumTwoHundredImageview.setVisibility(View.GONE);
                break;
            case "100":
                sysnumFittyImageview.setVisibility(View.GONE);
                sysnumHundredImageview.setVisibility(View.VISIBLE);
                sysnumTwoHundredImageview.setVisibility(View.GONE);
                break;
            case "200":
                sysnumFittyImageview.setVisibility(View.GONE);
                sysnumHundredImageview.setVisibility(View.GONE);
                sysnumTwoHundredImageview.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        if (viewID == AppResources.IdRes2.rl_back) {
            // Writes synCount even when no option was tapped. The option branches below change
            // only the views and the in-memory value.
            account.setSynCount(synCount);
            RMDBAccountConfigManager.getInstance(context).updataRecord(account);
            finish();
        } else if (viewID == AppResources.IdRes2.rm_synnum_fifty_layout) {
            // Each option sets all three checkmarks, so exactly one stays visible after a tap.
            sysnumFittyImageview.setVisibility(View.VISIBLE);
            sysnumHundredImageview.setVisibility(View.GONE);
            sysnumTwoHundredImageview.setVisibility(View.GONE);
            synCount = "50";
        } else if (viewID == AppResources.IdRes2.rm_synnum_hundred_layout) {
            sysnumFittyImageview.setVisibility(View.GONE);
            sysnumHundredImageview.setVisibility(View.VISIBLE);
            sysnumTwoHundredImageview.setVisibility(View.GONE);
            synCount = "100";
        } else if (viewID == AppResources.IdRes2.rm_synnum_two_hundred_layout) {
            sysnumFittyImageview.setVisibility(View.GONE);
            sysnumHundredImageview.setVisibility(View.GONE);
            sysnumTwoHundredImageview.setVisibility(View.VISIBLE);
            synCount = "200";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.rm_activity_syncmails_number);
        // Must come before initview, which uses context for the database lookup.
        context = this;
        initview();
    }
}
