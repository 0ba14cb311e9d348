/*
 * Shows several sections of search results as one flat list for a RecyclerView, with a title row
 * where a section starts. dataList holds the parent sections, and each contributes
 * getSubTotalCount rows. getDataAtIndex, getItemCount and hasTitleAtIndex walk the sections in
 * order, adding up these counts to map a flat position to a section. titleAtIndex gives the
 * floating title its text.
 */
package com.miveren.qixin.ui.search;

import android.content.Context;

import com.miveren.qixin.ui.search.datasource.RuixinListBaseDataSource;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.qixin.ui.search.widget.FloatingItemDecoration;

/**
 * 带标题的RecyclerView.Adapter
 */

public class RuixinSectionListAdapter extends RuixinListAdapter implements FloatingItemDecoration.ItemDecorationTitleProvider {

    /**
     * Passes false for mainSessionLoadData.
     */
    public RuixinSectionListAdapter(RuixinListBaseDataSource datasource, Context context, boolean isSelection) {
        this(datasource, context, false, isSelection);
    }

    public RuixinSectionListAdapter(RuixinListBaseDataSource datasource, Context context, boolean isSelection, int commandType) {
        super(datasource, context, false, isSelection, commandType);
    }

    public RuixinSectionListAdapter(RuixinListBaseDataSource datasource, Context context, boolean mainSessionLoadData, boolean isSelection) {
        super(datasource, context, mainSessionLoadData, isSelection);
    }


    /**
     * Subtracts each section's row count until the index falls inside a section. Example: counts 3
     * and 2 with index 4: 4 ≥ 3 leaves index 1, and 1 < 2 returns the second section's sub item 1.
     * An index past the total returns null.
     */
    @Override
    public RuixinListMutiModel getDataAtIndex(int index) {
        for (RuixinListMutiModel parentSection : dataList) {
            if (index < parentSection.getSubTotalCount()) {
                RuixinListMutiModel subItem = (RuixinListMutiModel) parentSection.getSubItems().get(index);
                return subItem;
            } else {
                index -= parentSection.getSubTotalCount();
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null or empty dataList gives 0 rows.
        int total = 0;
        if (dataList != null && dataList.size() != 0) {
            for (RuixinListMutiModel model : dataList) {
                total += model.getSubTotalCount();
            }
        }
        return total;
    }

    @Override
    public boolean hasTitleAtIndex(int index) {
        boolean result = false;
        if (index == 0) {
            return true;
        } else {
            int total = 0;
            for (RuixinListMutiModel parentSection : dataList) {
                total += parentSection.getSubTotalCount();
                if (total == index && parentSection.getSectionNameResId() > 0) {
                    result = true;
                    break;
                } else if (total > index) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public String titleAtIndex(int index) {
        RuixinListMutiModel item = getDataAtIndex(index);
        String result = "";
        // A child row takes its parent section's name; a row with no parent uses its own section
        // name resource.
        if (item.getParentItem() != null) {
            result = mContext.getResources().getString(item.getParentItem().getSectionNameResId());
        } else {
            result = mContext.getResources().getString(item.getSectionNameResId());
        }
        return result;
    }
}
