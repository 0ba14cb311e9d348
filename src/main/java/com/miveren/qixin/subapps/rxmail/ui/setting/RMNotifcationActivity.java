/*
 * Sets up a notification-settings screen whose back row closes it; initView finds the account
 * ListView and fills list with a single RMSettingAccount built in code.
 */
package com.miveren.qixin.subapps.rxmail.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.rxmail.model.RMSettingAccount;
import com.miveren.qixin.subapps.rxmail.ui.common.RMCommonActivity;

import java.util.ArrayList;

public class RMNotifcationActivity extends RMCommonActivity implements View.OnClickListener {

    private ListView accountListView;

    private ArrayList<RMSettingAccount> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.rm_activity_notifcation);
        initView();
    }

    /**
     * Runs after setContentView so that the ids resolve in the inflated layout.
     */
    private void initView() {

        accountListView = findViewById(AppResources.IdRes2.rm_account_list);
        findViewById(AppResources.IdRes2.rl_back).setOnClickListener(this);

        list = new ArrayList<>();
        RMSettingAccount account = new RMSettingAccount();
        account.setAccount("user@mail.example");

        list.add(account);
    }

    /**
     * Only the back row is registered for clicks, so the rl_back branch is the one that can fire,
     * and it finishes the activity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes2.rl_back) {
            finish();
        }
    }
}
