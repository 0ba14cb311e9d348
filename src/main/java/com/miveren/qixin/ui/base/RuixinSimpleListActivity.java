/*
 * Base list activity that builds a RuixinBaseListManager whose loader pulls rows from getDataList.
 * In onCreate it binds the manager to the subclass's RecyclerView and adapter, and it forwards
 * lifecycle calls to the manager. On each resume it reloads everything if alwaysRefreshOnStart is
 * set or no non-empty list has been loaded yet.
 */
package com.miveren.qixin.ui.base;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miveren.qixin.ui.search.widget.RuixinBaseListManager;
import com.miveren.qixin.ui.widget.RefreshLoadMoreRecyclerView;

import java.util.List;

/**
 * 支持上拉刷新下拉加载功能的基础列表Activity
 */
public abstract class RuixinSimpleListActivity<T> extends RuixinButterKnifeActivity {

    public static final String TAG = RuixinSimpleListActivity.class.getSimpleName();

    /**
     * true表示每次显示时重新从数据源获取数据
     */
    protected boolean alwaysRefreshOnStart = false;

    private boolean isDataInitialized = false;//是否已获取到非空数据，未获取到时每次onResume都会重新加载

    /**
     * 数据列表管理对象，对于列表中的局部变化可以使用此管理类进行管理
     */
    protected RuixinBaseListManager<T> listManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listManager = new RuixinBaseListManager<>(new RuixinBaseListManager.DataLoader<T>() {
            @Override
            public List<T> fetchAllData() {
                List<T> datas = getDataList();
                // Only a non-null, non-empty result sets the flag. A null or empty list leaves it
                // false, so the next onResume loads again.
                if (datas != null && datas.size() > 0)
                    isDataInitialized = true;
                return datas;
            }
        });
        // The superclass onCreate has already set the content view, so recyclerView() can find its
        // view here.
        listManager.bindView(recyclerView(), dataAdapter());
    }

    /**
     * 返回RecyclerView的Adapter对象
     */
    protected abstract BaseQuickAdapter<T, ? extends RecyclerView.ViewHolder> dataAdapter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // At destroy the manager receives onStop; the activity's own onStop only calls super.
        listManager.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        listManager.onResume();
        // With the defaults, both values are false, so the first resume reloads. Once a load has
        // returned a non-empty list, later resumes skip the reload unless alwaysRefreshOnStart is
        // true.
        if (alwaysRefreshOnStart || !isDataInitialized) {
            listManager.refreshAllData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        listManager.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected abstract RefreshLoadMoreRecyclerView recyclerView();

    /**
     * 返回列表数据
     */
    protected abstract List<T> getDataList();
}
