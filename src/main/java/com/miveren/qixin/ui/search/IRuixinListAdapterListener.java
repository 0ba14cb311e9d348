/*
 * Callbacks that RuixinListAdapter fires: beginDataReload before a keyword reload, endDataReload
 * on the main thread with rows or an error, and item clicks.
 */
package com.miveren.qixin.ui.search;

import com.miveren.qixin.ui.search.model.RuixinListMutiModel;

import java.util.List;

public interface IRuixinListAdapterListener {
    //数据加载开始
    void beginDataReload(RuixinListAdapter adapter);

    //数据加载已经结束
    void endDataReload(List dataList, Throwable error);

    //在列表子项目中发生了点击动作
    void onItemClicked(RuixinListAdapter adapter, RuixinListMutiModel parentModel, RuixinListMutiModel clickedModel);
}
