/*
 * Drives one refreshable RecyclerView from a DataLoader through two event relays that bindView
 * creates. Full reloads run fetchAllData on an RxJava IO thread and hand the resulting list to the
 * adapter on the main thread, while insert, update and delete events change single adapter rows.
 * The public refresh and item methods only post events; they throw until bindView has run, and
 * again after onDestroy has disposed every subscription. Updates and deletes find rows by equals,
 * so T needs equals and hashCode that match for the same logical item.
 */
package com.miveren.qixin.ui.search.widget;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.miveren.qixin.ui.widget.RefreshLoadMoreRecyclerView;
import com.miveren.qixin.utils.util.EventRelay;
import com.miveren.rfutils.utils.LogUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.LinkedList;
import java.util.List;

/**
 * 一个managere负责一个可以分页加载的可刷新的RecycleView的操作<p>
 *     支持的功能：
 *     <li>通知刷新：方法{@link #refreshAllData()} 刷新全部，方法 {@link #updateItem(Object)} 更新单条数据，方法{@link #addItem(Object)}单条数据增加可以不用全部刷新
 *
 *     <p>注意：使用之前需要传入数据加载类，加载的数据如果需要更新需要重写{@link Object#equals(Object)}和{@link Object#hashCode()}方法<p>
 *  @param <T>    待展示类型
 *  @see DataLoader  数据加载类
 *  @see RefreshLoadMoreRecyclerView 刷新加载更多逻辑已经封装，只需要传入BaseQuickAdapter即可
 *
 */
public class RuixinBaseListManager<T> implements RefreshLoadMoreRecyclerView.RefreshLoadMoreListener {
    public static final String TAG = "RuixinBaseListManager<T>";
    /**
     * Set true by onBindView and false by onDestroy; it gates every posting method.
     */
    private boolean isObserved = false;
    protected DataLoader<T> dataLoader;
    /** 是否有加载更多功能*/
    private boolean hasLoadMore;
    /** 持有的所有订阅*/
    protected List<Disposable> disposableList;
    /** 列表的adapter*/
    protected BaseQuickAdapter<T, ? extends RecyclerView.ViewHolder> dataAdapter;
    /** 列表组件*/
    protected RefreshLoadMoreRecyclerView listView;
    private EventRelay<RuixinRefreshEvent<T>> allRefreshObserver;
    /**
     * Carries INSERT, UPDATE, DELETE and ALL events, which are handled one by one in onBindView.
     */
    private EventRelay<RuixinRefreshEvent<T>> singleRefreshObserver;

    private RuixinBaseListListener listListener;


    public RuixinBaseListManager(DataLoader<T> dataLoader) {
        this(dataLoader, false);
    }

    public RuixinBaseListManager(DataLoader<T> dataLoader, boolean hasLoadMore) {
        this.dataLoader = dataLoader;
        this.hasLoadMore = hasLoadMore;
        this.disposableList = new LinkedList<>();
        this.listListener = null;
    }

    /**
     * Throws unless bindView has run and onDestroy has not been called since.
     */
    private void checkIsObserved() {
        if (!isObserved) {
            throw new RuntimeException("请勿在onStart前执行刷新方法");
        }
    }

    public void addItem(T item) {
        this.checkIsObserved();
        this.singleRefreshObserver.post(new RuixinRefreshEvent<>(RuixinRefreshEvent.RefreshType.INSERT, item));
    }

    /**
     * Must be called before any refresh or item method, because this is where the adapter is wired
     * into the list and the relays are created.
     */
    public void bindView(RefreshLoadMoreRecyclerView listView, BaseQuickAdapter<T, ? extends RecyclerView.ViewHolder> dataAdapter) {
        this.listView = listView;
        this.dataAdapter = dataAdapter;
        this.onBindView();
    }

    /**
     * 删除元素
     * @param item
     */
    public void deleteItem(T item) {
        LogUtils.debug("RuixinBaseListManager<T>", "DataList", "receive delete notify");
        this.checkIsObserved();
        this.singleRefreshObserver.post(new RuixinRefreshEvent<>(RuixinRefreshEvent.RefreshType.DELETE, item));
    }

    /**
     * 获得数据适配器
     * @return
     */
    public BaseQuickAdapter<T, ? extends RecyclerView.ViewHolder> getDataAdapter() {
        return dataAdapter;
    }

    public RuixinBaseListListener getListListener() {
        return listListener;
    }

    /**
     * Only logs; no further page is fetched here.
     */
    @Override
    public void loadMoreRecord() {
        LogUtils.info(TAG, "loadMoreRecord()");
    }

    protected void onBindView() {
        this.isObserved = true;

        listView.setAdapter(this.dataAdapter, null, this.hasLoadMore);
        listView.setRefreshLoadMoreListener(this);

        allRefreshObserver = new EventRelay<>(200);
        singleRefreshObserver = new EventRelay<>();

        // 全量刷新：在后台线程加载数据，回到主线程更新列表
        allRefreshObserver.subscribeOn(io.reactivex.schedulers.Schedulers.io(), event -> disposableList.add(Observable.just(event)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(refreshEvent -> dataLoader.fetchAllData())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dataList -> {
                    // setNewData replaces the whole list. refreshComplete is called both on
                    // success and in the error handler, so a throwing fetchAllData leaves the old
                    // data in place. Each reload's subscription stays in disposableList until
                    // onDestroy.
                    dataAdapter.setNewData(dataList);
                    listView.refreshComplete();
                    if (listListener != null) {
                        listListener.notifyDataRefreshed(dataList.size());
                    }
                }, throwable -> listView.refreshComplete())
        ));

        // Row lookups use indexOf, so only the first equal element is replaced or removed, and an
        // item that is not found (index -1) is ignored.
        singleRefreshObserver.subscribe(event -> {
            switch (event.type) {
                case INSERT:
                    // addData appends the item after the current last row.
                    dataAdapter.addData(event.item);
                    break;
                case UPDATE:
                    int index = dataAdapter.getData().indexOf(event.item);
                    if (index > -1) {
                        dataAdapter.setData(index, event.item);
                    }
                    break;
                case DELETE:
                    index = dataAdapter.getData().indexOf(event.item);
                    LogUtils.debug("DataList", "find index : " + index);
                    if (index > -1) {
                        dataAdapter.remove(index);
                        LogUtils.debug("DataList", "removed at index : " + index);
                    }
                    break;
                case ALL:
                    // An ALL event arriving here is forwarded to the full-reload relay rather than
                    // handled inline.
                    refreshAllData();
                    LogUtils.info(TAG, "singleRefreshObserver ALL:");
                    break;
            }
        });
        // Adding the relays themselves lets onDestroy dispose them together with the reload
        // subscriptions.
        disposableList.add(singleRefreshObserver);
        disposableList.add(allRefreshObserver);
    }

    /**
     * After this, the posting methods throw until bindView runs again and builds new relays.
     */
    public void onDestroy() {
        this.isObserved = false;
        for (Disposable disposable : this.disposableList) {
            disposable.dispose();
        }
        this.disposableList.clear();
    }

    @Override
    public void onFresh() {
        refreshAllData();
        LogUtils.info(TAG, "onFresh()");
    }

    /**
     * Needs bindView to have run, since listView is assigned only there.
     */
    public void onResume() {
        listView.requestLayout();
    }

    public void onStart() {
        listView.requestLayout();
    }

    public void onStop() {
    }

    public void refreshAllData() {
        this.checkIsObserved();
        allRefreshObserver.post(RuixinRefreshEvent.ALL_REFRESH_EVNET);
    }

    /**
     * Does nothing before bindView, while listView is still null.
     */
    public void refreshView(){
        if(this.listView!=null){
            LogUtils.info(TAG,"--refreshView--");
            this.listView.onRefresh();
        }
    }

    public void setListListener(RuixinBaseListListener listListener) {
        this.listListener = listListener;
    }

    /**
     * Replaces the first element equal to item with item itself, so the new object takes over that
     * row.
     */
    public void updateItem(T item) {
        this.checkIsObserved();
        this.singleRefreshObserver.post(new RuixinRefreshEvent<>(RuixinRefreshEvent.RefreshType.UPDATE, item));
    }

    /**
     * Event passed through both relays; item is null for ALL.
     */
    protected static final class RuixinRefreshEvent<T> {
        enum RefreshType {
            ALL,
            UPDATE,
            INSERT,
            DELETE
        }
        private RefreshType type;
        private T item;

        /**
         * One shared raw-typed instance serves every full-reload request.
         */
        static RuixinRefreshEvent ALL_REFRESH_EVNET = new RuixinRefreshEvent(RefreshType.ALL, null);

        RuixinRefreshEvent(RefreshType type, T item) {
            this.type = type;
            this.item = item;
        }
    }

    /**
     * Called on an IO thread for every full reload; the returned list becomes the adapter's data,
     * and its size goes to the list listener.
     */
    public interface DataLoader<E> {
        List<E> fetchAllData();
    }
}
