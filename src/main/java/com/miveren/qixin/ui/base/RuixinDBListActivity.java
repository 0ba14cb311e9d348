/*
 * List activity that keeps its list in step with database change events for the row type T. It
 * registers with DBEventBusManager in onStart and unregisters in onStop. Each event is mapped
 * either to a single-item change in listManager or to a full reload.
 */
package com.miveren.qixin.ui.base;

import android.os.Bundle;

import com.miveren.qixin.module.eventbus.DBEventBusManager;

import java.lang.reflect.ParameterizedType;

import org.greenrobot.eventbus.Subscribe;

/**
 * 适配了数据库变化的一个RecyclerView显示列表的Activity
 */
public abstract class RuixinDBListActivity<T> extends RuixinSimpleListActivity {

    public static final String TAG = RuixinDBListActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Subscribe
    public void onDBChanged(DBEventBusManager.DBChangeEvent<T> event) {
        // DELETE, APPEND and UPDATE patch one item. INSERT falls through to ALLDATA and reloads
        // everything. Any other type is ignored.
        switch (event.type) {
            case DELETE:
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
        // T is read from the generic superclass of the runtime class, so the cast holds only when
        // the concrete subclass directly extends this class with a concrete type; for example,
        // extends RuixinDBListActivity<Foo> yields Foo.class.
        Class<T> temp = (Class<T>) ((ParameterizedType) RuixinDBListActivity.this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        DBEventBusManager.getInstance().registerObject(temp, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Class<T> temp = (Class<T>) ((ParameterizedType) RuixinDBListActivity.this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // Repeats the type lookup from onStart, so the same key that was registered is
        // unregistered.
        DBEventBusManager.getInstance().unregisterObject(temp, this);
    }
}
