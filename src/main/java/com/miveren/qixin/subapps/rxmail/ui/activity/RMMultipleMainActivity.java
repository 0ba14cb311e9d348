package com.miveren.qixin.subapps.rxmail.ui.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBAccountConfigManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.qixin.subapps.rxmail.ui.adapter.RMMultipleMainAdapter;
import com.miveren.qixin.subapps.rxmail.ui.inbox.RMInboxListActivity;
import com.miveren.qixin.subapps.rxmail.utils.RMAccountUtil;
import com.miveren.qixin.subapps.rxmail.ui.setting.RMSettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The mailboxes when the user has several mail accounts: one inbox per account (a tap makes it
 * the current account), then the shared mailboxes.
 */
public class RMMultipleMainActivity extends RMMainActivity {

    @Override
    protected LinearLayout createContent() {
        List<RMDBAccountConfig> found = RMDBAccountConfigManager.getInstance(this).getRecordByAccountId(RuixinApp.getInstance().getAccountName());
        final List<RMDBAccountConfig> accounts = found == null ? new ArrayList<>() : found;
        LinearLayout root = buildScreen("邮箱");
        ListView inboxes = new ListView(this);
        inboxes.setAdapter(new RMMultipleMainAdapter(this, accounts, 1));
        inboxes.setOnItemClickListener((parent, view, position, id) -> {
            RMAccountUtil.getInstance().setCurrentLoginEmail(accounts.get(position).getAccountName());
            startActivity(new Intent(this, RMInboxListActivity.class));
        });
        root.addView(inboxes, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView mailboxes = mailboxList();
        root.addView(mailboxes, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        inboxes.post(() -> RMSettingActivity.setListViewHeightBasedOnChildren(inboxes));
        return root;
    }
}
