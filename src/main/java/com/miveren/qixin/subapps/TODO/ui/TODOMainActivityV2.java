package com.miveren.qixin.subapps.TODO.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.TODO.adapter.TODOMainPagerAdapter;
import com.miveren.qixin.subapps.TODO.widget.TODOPopupWindow;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办 主页
 */
public class TODOMainActivityV2 extends BaseFingerprintActivity implements View.OnClickListener {

    private int position;
    private List<Fragment> fragments;
    private List<String> titles;
    private TODOMainPagerAdapter adapter;

    private RelativeLayout rlTodoMainBack;
    private RelativeLayout rlTodoMainMore;
    private ImageView ivTodoMainMore;
    private TabLayout tab;
    private ViewPager viewPager;
    private final static int TODO_PERMISSION_CODE = 5;

    private void initView() {
        rlTodoMainBack = findViewById(AppResources.IdRes2.rl_todo_main_back);
        rlTodoMainMore = findViewById(AppResources.IdRes2.rl_todo_main_more);
        ivTodoMainMore = findViewById(AppResources.IdRes2.iv_todo_main_more);
        tab = findViewById(AppResources.IdRes2.tab);
        viewPager = findViewById(AppResources.IdRes2.view_pager);

        fragments = new ArrayList<>();
        MissionListFragment missionListFragment = new MissionListFragment();
        TODOMainFragment todoMainFragment = new TODOMainFragment();
        fragments.add(missionListFragment);
        fragments.add(todoMainFragment);

        titles = new ArrayList<>();
        titles.add(getResources().getString(AppResources.StringRes.mission_list));
        titles.add(getResources().getString(AppResources.StringRes.todo_list));

        adapter = new TODOMainPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's pages and keeps tab selection and
        // page swipes in step.
        tab.setupWithViewPager(viewPager);

        rlTodoMainMore.setOnClickListener(this);
        rlTodoMainBack.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_todomain_v2);

        initView();

        // Falls back to 0, the mission list, when the extra is absent.
        position = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(position);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only fragments currently attached to the support fragment manager get the forwarded
        // result; any other request or result code is handled by the superclass alone.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                if (getSupportFragmentManager().getFragments().get(i) instanceof TODOMainFragment) {
                    getSupportFragmentManager().getFragments().get(i).onActivityResult(requestCode,resultCode,data);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == AppResources.IdRes2.rl_todo_main_back) {
            finish();
        }else if (view.getId() == AppResources.IdRes2.rl_todo_main_more) {
            TODOPopupWindow todoPopupWindow = new TODOPopupWindow(this);
            // The dismiss listener restores the more icon, undoing the icon change made right
            // after the popup is shown.
            todoPopupWindow.setOnDisMissListener(() -> {
                ivTodoMainMore.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes2.nv_more));
            });
            todoPopupWindow.getPopWindow(view);
            ivTodoMainMore.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes2.nv_close_normal));
        }
    }

}
