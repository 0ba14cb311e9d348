/*
 * Drives a BaseMultiItemQuickAdapter whose items are WorkBenchBean objects. The constructor binds
 * each of the two item types to its layout, and convert fills a category row with its name or an
 * application tile with its name and icon. A category without its category object, or an
 * application item lacking its sub-app or record, is bound with nothing set.
 */
package com.miveren.qixin.ui.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.module.model.WorkBenchBean;
import com.miveren.qixin.storage.db.pojo.SubApplication;

import java.util.List;

/**
 * Work bench list: a title row per sub-app category followed by its sub-apps as grid tiles.
 */
public class WorkBenchExpandableAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public WorkBenchExpandableAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(WorkBenchBean.WorkBenchType.APPLICATION_CATEGORY.getType(), AppResources.LayoutRes2.items_all_apps_parent);
        addItemType(WorkBenchBean.WorkBenchType.APPLICATION_NAME.getType(), AppResources.LayoutRes2.fragment_tab_subapp_with_banner_gridview_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The cast assumes every item is a WorkBenchBean; any other MultiItemEntity throws
        // ClassCastException.
        WorkBenchBean bean = (WorkBenchBean) item;
        if (bean.getItemType() == WorkBenchBean.WorkBenchType.APPLICATION_CATEGORY.getType()) {
            if (bean.getSubApplicationCategory() != null) {
                helper.setText(AppResources.IdRes2.tv_item_name, bean.getSubApplicationCategory().getSubAppCategoryName());
            }
        } else if (bean.getSubApplication() != null && bean.getSubApplication().getSubApplication() != null) {
            SubApplication application = bean.getSubApplication().getSubApplication();
            helper.setText(AppResources.IdRes2.sub_app_title, application.getSubAppName());
            SimpleDraweeView icon = helper.getView(AppResources.IdRes2.sub_app_icon);
            icon.setImageURI(application.getSubAppIcon());
        }
    }
}
