/*
 * Lets the user pick which kind of mail domain to add. Each option row starts RMCreatAccount for a
 * result with request code 201 and a type extra naming the choice. onActivityResult closes this
 * screen once that child reports success, passing 201 back to whatever opened it.
 */
package com.miveren.qixin.subapps.rxmail.ui.setting.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.contacts.activity.CacheActivity;
import com.miveren.qixin.subapps.rxmail.ui.common.RMCommonActivity;

public class RMSelectAccountDomainActivity extends RMCommonActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.rm_activity_select_account_domain);
        CacheActivity.addActivity(this);
        initView();
    }

    private void initView() {
        findViewById(AppResources.IdRes2.rl_back).setOnClickListener(this);
        findViewById(AppResources.IdRes2.rm_addcnpc_layout).setOnClickListener(this);
        findViewById(AppResources.IdRes2.rm_addcnpcint_layout).setOnClickListener(this);
        findViewById(AppResources.IdRes2.rm_addpetrolchina_layout).setOnClickListener(this);
        findViewById(AppResources.IdRes2.rm_addother_layout).setOnClickListener(this);
        findViewById(AppResources.IdRes2.rm_addbgp_layout).setOnClickListener(this);
        findViewById(AppResources.IdRes2.rm_addbgpintl_layout).setOnClickListener(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pair of request 201 and result 202 counts as a finished account; any other
        // result, such as a plain cancel in the child, leaves this screen open.
        if (requestCode == 201 && resultCode==202) {
            //账户创建完成后，通知上一级界面并关闭当前界面
            setResult(201);
            finish();

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back simply finishes and sets no result.
        if (id == AppResources.IdRes2.rl_back) {
            finish();
        } else if (id == AppResources.IdRes2.rm_addcnpc_layout) {
            // Every branch uses request code 201, so onActivityResult treats all domains alike;
            // only the type extra differs.
            Intent intent_cnpc = new Intent(this, RMCreatAccount.class);
            intent_cnpc.putExtra("type","cnpc");
            startActivityForResult(intent_cnpc, 201);
        } else if (id == AppResources.IdRes2.rm_addcnpcint_layout) {
            Intent intent_cnpcint = new Intent(this,RMCreatAccount.class);
            intent_cnpcint.putExtra("type","cnpcint");
            startActivityForResult(intent_cnpcint,201);
        } else if (id == AppResources.IdRes2.rm_addpetrolchina_layout) {
            Intent intent_petrochina = new Intent(this,RMCreatAccount.class);
            intent_petrochina.putExtra("type","petrochina");
            startActivityForResult(intent_petrochina,201);
        } else if (id == AppResources.IdRes2.rm_addother_layout) {
            Intent intent_other = new Intent(this, RMCreatAccount.class);
            // The other option sends the qita string resource rather than a fixed code, so its
            // value follows the app's resources for the current language.
            intent_other.putExtra("type", getResources().getString(AppResources.StringRes.qita));
            startActivityForResult(intent_other, 201);
        } else if (id == AppResources.IdRes2.rm_addbgp_layout) {
            Intent intent_bgp = new Intent(this, RMCreatAccount.class);
            intent_bgp.putExtra("type","bgp");
            startActivityForResult(intent_bgp,201);
        } else if (id == AppResources.IdRes2.rm_addbgpintl_layout) {
            Intent intent_bgpintl = new Intent(this, RMCreatAccount.class);
            intent_bgpintl.putExtra("type","bgpintl");
            startActivityForResult(intent_bgpintl,201);
        }
    }
}
