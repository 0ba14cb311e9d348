/*
 * Shows a cache-management screen: onCreate inflates the layout, then initView looks up a back row
 * and four clear buttons and routes all their clicks to this activity's onClick, which tells them
 * apart by view id.
 */
package com.miveren.qixin.subapps.rxmail.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.rxmail.ui.common.RMCommonActivity;

/**
 * 缓存清理的类
 */

public class RMCacheManageActivity extends RMCommonActivity implements View.OnClickListener{

    private RelativeLayout rlBackSetting;
    private Button clearAllCacheBtn;
    private Button clearCNPCBtn;
    private Button clearPetrochinaBtn;
    private Button clearCNPCIntBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.rm_activity_cache_manage);
        initView();
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; each view
     * found here gets this activity as its click listener, so onClick receives every tap on them.
     */
    private void initView() {
        rlBackSetting = findViewById(AppResources.IdRes2.rl_back_setting);
        clearAllCacheBtn = findViewById(AppResources.IdRes2.clearAllCacheBtn);
        clearCNPCBtn = findViewById(AppResources.IdRes2.clearCNPCBtn);
        clearPetrochinaBtn = findViewById(AppResources.IdRes2.clearPetrochinaBtn);
        clearCNPCIntBtn = findViewById(AppResources.IdRes2.clearCNPCIntBtn);

        rlBackSetting.setOnClickListener(this);
        clearAllCacheBtn.setOnClickListener(this);
        clearCNPCBtn.setOnClickListener(this);
        clearPetrochinaBtn.setOnClickListener(this);
        clearCNPCIntBtn.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // The branches compare the clicked view's id against the same resource ids used in
        // initView.
        int id = v.getId();
        if (id == AppResources.IdRes2.rl_back_setting) {

        } else if (id == AppResources.IdRes2.clearAllCacheBtn) {

        } else if (id ==  AppResources.IdRes2.clearCNPCBtn){

        } else if (id == AppResources.IdRes2.clearPetrochinaBtn) {
        }
    }
}
