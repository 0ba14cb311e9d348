/*
 * Fragment version of the database-aware list. It registers with DBEventBusManager for type T in
 * onViewCreated and unregisters in onDestroyView, so the registration lasts as long as the view
 * rather than from start to stop. Change events are routed to listManager, which the superclass
 * binds in onViewCreated.
 */
package com.miveren.qixin.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miveren.qixin.module.eventbus.DBEventBusManager;
import com.miveren.rfutils.utils.LogUtils;

import java.lang.reflect.ParameterizedType;

import org.greenrobot.eventbus.Subscribe;

/**
 * 适配了数据库变化的一个RecyclerView显示列表的Fragment
 */
public abstract class RuixinDBListFragment<T> extends RuixinSimpleListFragment {

    public static final String TAG = RuixinDBListFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Subscribe
    public void onDBChanged(DBEventBusManager.DBChangeEvent<T> event) {
        // Single-item events patch the bound list. INSERT and ALLDATA both trigger a full reload
        // through getDataList. Unlisted types are ignored.
        switch (event.type) {
            case DELETE:
                LogUtils.error("DataList", "receive delete notify");
                listManager.deleteItem(event.data);
                break;
            case APPEND:
                listManager.addItem(event.data);
                break;
            case UPDATE:
                listManager.updateItem(event.data);
                break;
            case INSERT:
            case ALLDATA:
                listManager.refreshAllData();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super runs first, so listManager is already bound to the RecyclerView before
        // registration lets events arrive. The type argument must come from a subclass that
        // directly names a concrete type; for example, extends RuixinDBListFragment<Foo> gives
        // Foo.class.
        Class<T> temp = (Class<T>) ((ParameterizedType) RuixinDBListFragment.this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        LogUtils.info("DataList", "registEventBus");
        DBEventBusManager.getInstance().registerObject(temp, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same type key as onViewCreated. Because registration is tied to the view, a
        // recreated view registers again.
        Class<T> temp = (Class<T>) ((ParameterizedType) RuixinDBListFragment.this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        LogUtils.error("DataList", "unregistEventBus");
        DBEventBusManager.getInstance().unregisterObject(temp, this);
    }
}
