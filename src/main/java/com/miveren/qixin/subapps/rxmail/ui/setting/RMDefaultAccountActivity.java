/*
 * Lists the stored mail accounts and lets the user pick one as the default. initView loads the
 * account records into list, hands them to RMDefaultAccountListAdapter, and binds the adapter and
 * item click listener only when at least one record exists. A click marks the row in the adapter,
 * rewrites every record's default flag in the database so that only the clicked one holds 1,
 * records that account through RMAccountUtil as both default and current login, then invalidates
 * the list so it redraws.
 */
package com.miveren.qixin.subapps.rxmail.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBAccountConfigManager;
import com.miveren.qixin.subapps.rxmail.database.provider.RMDBAccountConfig;
import com.miveren.qixin.subapps.rxmail.ui.adapter.RMDefaultAccountListAdapter;
import com.miveren.qixin.subapps.rxmail.ui.common.RMCommonActivity;
import com.miveren.qixin.subapps.rxmail.utils.RMAccountUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RMDefaultAccountActivity extends RMCommonActivity implements View.OnClickListener {

    private ListView accountListView;
    private Context context;
    private RMDefaultAccountListAdapter defaultAccountListAdapter;
    /**
     * The same list is passed to the adapter, so a clicked position i refers to list.get(i).
     */
    private List<RMDBAccountConfig> list;
    private RMDBAccountConfig account;
    private String accountID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.rm_activity_default_account);
        context = this;
        initView();
    }

    private void initView() {

        accountListView = findViewById(AppResources.IdRes2.rm_account_list);
        findViewById(AppResources.IdRes2.rl_back).setOnClickListener(this);
        Map<String, Object> map = new HashMap<String, Object>();
        list = RMDBAccountConfigManager.getInstance(context).getRecordArrayWithSql(map);
        defaultAccountListAdapter = new RMDefaultAccountListAdapter(this, list);

        // With an empty result neither the adapter nor the click listener is set, so the list
        // stays blank and taps do nothing.
        if (list.size() > 0) {
            accountListView.setAdapter(defaultAccountListAdapter);
            //实现选择的邮箱设为默认账户
            accountListView.setOnItemClickListener(mOnItemClickListener);
        }
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            defaultAccountListAdapter.setSelectedPosition(position);
            //第一个item选择的时候，把其他的账户默认设置为0，{0：不是，1：是}
            //因为选择一个默认账户之后，默认账户是一个，只有一个，选择其他账户，默认账户变为其他账户
            //所以这里进行整体遍历
            for (int i = 0; i < list.size(); i++) {
                // Each record is re-read from the database by its account name under the app's
                // current login name, and that fetched record is the one that gets updated.
                accountID = RuixinApp.getInstance().getAccountName();
                account = RMDBAccountConfigManager.getInstance(context).getRecordByAccountName(list.get(i).getAccountName(), accountID);
                // For three accounts and a click on position 1, records 0 and 2 are saved with 0
                // and record 1 with 1.
                if (i == position) {
                    account.setIsDefault(1);
                    RMAccountUtil.getInstance().setDefaultAccountId(account.getAccountId());
                    //并且更新当前登陆的手机邮箱账户，在更换邮箱的地方有调用这里设置为当前选择的邮箱
                    RMAccountUtil.getInstance().setCurrentLoginEmail(account.getAccountName());

                } else {
                    account.setIsDefault(0);
                }
                RMDBAccountConfigManager.getInstance(context).updataRecord(account);

            }
            // Forces the adapter's views to be rebuilt so the new selection shows.
            defaultAccountListAdapter.notifyDataSetInvalidated();
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes2.rl_back) {
            finish();
        }
    }
}
