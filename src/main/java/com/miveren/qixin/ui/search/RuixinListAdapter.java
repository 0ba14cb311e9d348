/*
 * Adapts a flat list of RuixinListMutiModel rows from a RuixinListBaseDataSource to a
 * RecyclerView. Each row's view type is its enum's int; the layout for that int comes from the
 * manager's MultiTypeDelegate, and binding goes to a sub adapter fetched per view type. reloadData
 * sets the keyword, signals beginDataReload, loads on an io thread and delivers on the main
 * thread, where endDataReload fires and the list is swapped and redrawn. The adapter also holds
 * selection state: the caller's map, an operator value and a snapshot of the first non-empty
 * selection.
 */
package com.miveren.qixin.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.miveren.qixin.storage.db.entity.UserInfo;
import com.miveren.qixin.ui.search.adapter.RuixinSearchMutiSubAdapter;
import com.miveren.qixin.ui.search.datasource.RuixinListBaseDataSource;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "WeakerAccess"})
public class RuixinListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public Context mContext;
    protected MultiTypeDelegate mMultiTypeDelegate;
    // Replaced wholesale by each constructor and each delivered load, and null when a constructor
    // does not auto-load.
    public List<RuixinListMutiModel> dataList = new LinkedList<>();
    protected RuixinListBaseDataSource dataSource;
    protected IRuixinListAdapterListener adapterListener;
    protected boolean isSelection;
    protected boolean isChoicePeople;
    public int commandType;
    protected int maxDisplayCount;

    // Kept by reference from setSelectionMap, so the caller's later changes are visible here.
    protected Map<String, UserInfo> selectionMap;
    // Snapshot of the first non-empty selection; later setSelectionMap calls leave it unchanged.
    private Map<String, UserInfo> initselectedMap = new LinkedHashMap<>();
    int operator;

    public RuixinListAdapter(RuixinListBaseDataSource dataSource, Context context, boolean autoLoadData) {
        this(dataSource, context, false, autoLoadData);
    }

    public RuixinListAdapter(RuixinListBaseDataSource dataSource, Context context, boolean autoLoadData, boolean isSelection){
        // With autoLoadData the data source loads synchronously on the calling thread; otherwise
        // the list stays null until a reload delivers, and getItemCount reports 0 meanwhile.
        dataList = autoLoadData ? dataSource.loadData() : null;
        this.isSelection = isSelection;
        this.dataSource = dataSource;
        this.dataSource.setAdapter(this);
        this.mContext = context;
        this.mMultiTypeDelegate = RuixinListManager.getInstance().multiTypeDelegate();
    }

    public RuixinListAdapter(RuixinListBaseDataSource dataSource, Context context, boolean autoLoadData, int commandType) {
        this(dataSource, context, false, autoLoadData, commandType);
    }
    public RuixinListAdapter(RuixinListBaseDataSource dataSource, Context context, boolean autoLoadData, boolean isSelection, int commandType){
        dataList = autoLoadData ? dataSource.loadData() : null;
        this.isSelection = isSelection;
        this.dataSource = dataSource;
        this.dataSource.setAdapter(this);
        this.mContext = context;
        this.commandType = commandType;
        this.mMultiTypeDelegate = RuixinListManager.getInstance().multiTypeDelegate();
    }

    /**
     * 无论如何，只要数据源更新，就使用这个更新，方法封装在内部。
     *
     * @param observer Observable
     */
    private void notifyDataChangeObservable(Observable<List<RuixinListMutiModel>> observer) {
        // observeOn posts delivery to the main thread even when the caller is already on it, so
        // the list changes asynchronously. The listener is told first, then a non-null list
        // replaces dataList and the whole set redraws. An error reaches only the listener and
        // leaves the current rows showing.
        observer.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        datas -> {
                            if (adapterListener != null) {
                                adapterListener.endDataReload(datas, null);
                            }

                            if (datas != null) {
                                dataList = datas;
                                notifyDataSetChanged();
                            }
                        }, throwable -> {
                            if (adapterListener != null) {
                                adapterListener.endDataReload(null, throwable);
                            }
                        });
    }

    //数据源更新后，检测更新好，可以刷新
    public void notifyDataChanged(List<RuixinListMutiModel> newData) {
        // Routes an externally produced list through the same main-thread delivery path as
        // reloadData.
        notifyDataChangeObservable(Observable.just(newData));
    }

    private RuixinSearchMutiSubAdapter subAdapterByViewType(RuixinListItemViewType key) {
        // Context and this adapter are set on the sub adapter at every fetch, so it renders
        // against the adapter doing the binding.
        RuixinSearchMutiSubAdapter subAdapter = RuixinListManager.getInstance().subAdapterByViewType(key);
        subAdapter.setContext(this.mContext);
        subAdapter.setAdapter(this);
        return subAdapter;
    }

    /**
     * 当点击事件发生的时候，需要由adapter根据类型，分派事件，
     * 然后根据实际情况处理。
     *
     * @param parentItem Parent
     * @param subItem  Item information
     */
    public void onItemClicked(RuixinListMutiModel parentItem, RuixinListMutiModel subItem) {
        if (adapterListener != null) {
            adapterListener.onItemClicked(this, parentItem, subItem);
        }
    }

    public RuixinListMutiModel getDataAtIndex(int index) {
        return dataList.get(index);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the enum's int, for example 0x100 (256) for CONTACT; onCreateViewHolder maps
        // that int back to a layout.
        return getDataAtIndex(position).getViewType().toInt();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, int position) {
        RuixinListMutiModel model = getDataAtIndex(position);
        RuixinSearchMutiSubAdapter subAdapter = subAdapterByViewType(model.getViewType());
        subAdapter.convert(helper, model.getParentItem(), model);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = -1;
        if (mMultiTypeDelegate != null) {
            layoutId = mMultiTypeDelegate.getLayoutId(viewType);
        }
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    public void reloadData(String searchKeyword) {
        // The keyword is set before loading so that the background loadData call sees it.
        dataSource.setKeyword(searchKeyword);

        if (adapterListener != null) {
            //当前为UI线程，所以不用调用主线程。
            adapterListener.beginDataReload(this);
        }
        notifyDataChangeObservable(Observable.create(new ObservableOnSubscribe<List<RuixinListMutiModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<RuixinListMutiModel>> emitter) throws Exception {
                // subscribeOn makes loadData run on an io thread; if it throws, the error goes to
                // endDataReload and the current rows stay.
                emitter.onNext(dataSource.loadData());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()));
    }

    public IRuixinListAdapterListener getAdapterListener() {
        return adapterListener;
    }

    public void setAdapterListener(IRuixinListAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public boolean isChoicePeople() {
        return isChoicePeople;
    }

    public void setChoicePeople(boolean choicePeople) {
        isChoicePeople = choicePeople;
    }

    public boolean isSelection() { return isSelection; }

    public void setMaxDisplayCount(int maxDisplayCount) {
        this.maxDisplayCount = maxDisplayCount;
        // The limit is stored here and forwarded to the data source when one is set.
        if (dataSource != null) {
            dataSource.setMaxDisplayCount(maxDisplayCount);
        }
    }

    public Map<String, UserInfo> getSelectionMap() {
        return selectionMap;
    }

    public void setSelectionMap(Map<String, UserInfo> selectionMap, int operator) {
        this.selectionMap = selectionMap;
        this.operator = operator;
        // Fills the snapshot only while it is empty: a first call with {a} and a second with {a,
        // b} leave the snapshot {a}, while an empty first map lets a later call fill it.
        if (initselectedMap.size() == 0) initselectedMap.putAll(selectionMap);
    }

    public Map<String, UserInfo> getInitselectedMap() {
        return initselectedMap;
    }

    @Override
    public int getItemCount() {
        // A null list (nothing loaded yet) and an empty one both report 0 rows.
        if (dataList == null || dataList.size() == 0) {
            return 0;
        }
        return dataList.size();
    }

    public int getOperator() {
        return operator;
    }
}
