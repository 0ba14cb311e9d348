/*
 * Favorite search result binder whose bind does nothing, so its rows keep whatever their layout
 * shows.
 */
package com.miveren.qixin.ui.search.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;

public class RuixinSearchFavoriteAdapter extends RuixinSearchMutiSubAdapter {
    @Override
    public void convert(BaseViewHolder helper, RuixinListMutiModel parent, RuixinListMutiModel item) {
    }
}
