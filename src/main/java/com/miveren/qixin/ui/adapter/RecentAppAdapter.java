/*
 * Binds recent sub-applications into item_recent_app_layout rows through BaseQuickAdapter, which
 * inflates the layout and calls convert for each item. convert unwraps the SubApplication from
 * each ISubApplication. It then sets the name as the title and loads the icon URI into the
 * SimpleDraweeView.
 */
package com.miveren.qixin.ui.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.pojo.SubApplication;
import com.miveren.qixin.subapps.api.ISubApplication;

import java.util.List;

public class RecentAppAdapter extends BaseQuickAdapter<ISubApplication, BaseViewHolder> {
    public RecentAppAdapter(@Nullable List<ISubApplication> datas) {
        super(AppResources.LayoutRes2.item_recent_app_layout, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ISubApplication item) {
        final SubApplication subApp = item.getSubApplication();
        helper.setText(AppResources.IdRes2.sub_app_title, subApp.getSubAppName());
        SimpleDraweeView icon = helper.itemView.findViewById(AppResources.IdRes2.sub_app_icon);
        icon.setImageURI(subApp.getSubAppIcon());
    }
}
