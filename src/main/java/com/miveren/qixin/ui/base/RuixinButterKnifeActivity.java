/*
 * Abstract activity that, on creation, sets the content view from the subclass's layout ID and
 * then calls the overridable initView hook. The content view is set first, so views exist when
 * initView looks them up.
 */
package com.miveren.qixin.ui.base;

import android.os.Bundle;

/**
 * 基类Activity，创建时设置布局并进行界面初始化
 */

public abstract class RuixinButterKnifeActivity extends BaseDisposableActivity {

    public static final String TAG = RuixinButterKnifeActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
    }

    /**
     * 界面初始化
     * 在这里进行一些初始化工作，根据自己需要进行覆盖
     */
    protected void initView() {
    }

    protected abstract int getLayoutId();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
