/*
 * Gives fragments a fixed creation path. onCreateView inflates the layout from getLayoutId without
 * attaching it to the container, then passes the new view to initView before returning it.
 * Subclasses therefore set up their widgets by overriding those two methods.
 */
package com.miveren.qixin.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基类Fragment，创建时加载布局并进行界面初始化
 */
public abstract class RuixinButterKnifeFragment extends DisposableFragment {

    public static final String TAG = RuixinButterKnifeFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    /**
     * 界面初始化
     * 在这里进行一些初始化工作，根据自己需要进行覆盖
     */
    protected void initView(View view) {
    }

    /**
     * Must return a valid layout resource id.
     */
    protected abstract int getLayoutId();
}
