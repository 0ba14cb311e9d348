/*
 * Base list fragment. A new RuixinBaseListManager is built on each onCreateView; it is bound to
 * the RecyclerView and adapter and started in onViewCreated, resumed and possibly reloaded in
 * onStart, stopped in onStop, and destroyed in onDestroy. Its loader calls getDataList and marks
 * the data as initialised once a non-empty list comes back.
 */
package com.miveren.qixin.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miveren.qixin.ui.search.widget.RuixinBaseListManager;
import com.miveren.qixin.ui.widget.RefreshLoadMoreRecyclerView;

import java.util.List;

/**
 * 支持上拉刷新下拉加载功能的基础列表Fragment
 */
public abstract class RuixinSimpleListFragment<T> extends RuixinButterKnifeFragment {

    public static final String TAG = RuixinSimpleListFragment.class.getSimpleName();

    /**
     * Raw type. It is replaced on every onCreateView, so a reference kept across view recreation
     * points to the earlier manager.
     */
    protected RuixinBaseListManager listManager;

    /**
     * true表示每次显示时重新从数据源获取数据
     */
    protected boolean alwaysRefreshOnStart = false;

    /**
     * The flag lives on the fragment, not on the manager, so it survives view recreation. A new
     * view triggers a reload only if no non-empty list was ever loaded, or if alwaysRefreshOnStart
     * is set.
     */
    private boolean isDataInitialized = false;//是否已获取到非空数据，未获取到时每次onStart都会重新加载

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The manager is built before super.onCreateView, so it exists when onViewCreated binds
        // it.
        listManager = new RuixinBaseListManager<>(new RuixinBaseListManager.DataLoader<T>() {
            @Override
            public List<T> fetchAllData() {
                List<T> datas = getDataList();
                if (datas != null && datas.size() > 0)
                    isDataInitialized = true;
                return datas;
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 返回RecyclerView的Adapter对象
     */
    protected abstract BaseQuickAdapter<T, ? extends RecyclerView.ViewHolder> dataAdapter();

    /**
     * 返回列表数据
     */
    protected abstract List<T> getDataList();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the manager from the latest onCreateView receives onDestroy.
        listManager.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onViewCreated, so the manager is already bound and started. With the
        // defaults the first start reloads; later starts reload only while earlier loads came back
        // null or empty.
        listManager.onResume();
        if (alwaysRefreshOnStart || !isDataInitialized) {
            listManager.refreshAllData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        listManager.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // recyclerView() must return a view from the newly created layout, because the binding
        // happens each time the view is created.
        listManager.bindView(recyclerView(), dataAdapter());
        listManager.onStart();
    }

    protected abstract RefreshLoadMoreRecyclerView recyclerView();
}
