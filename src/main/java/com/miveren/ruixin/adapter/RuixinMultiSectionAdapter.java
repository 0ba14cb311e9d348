package com.miveren.ruixin.adapter;

import android.content.Context;

import com.miveren.qixin.ui.search.RuixinListAdapter;
import com.miveren.qixin.ui.search.datasource.RuixinListBaseDataSource;
import com.miveren.qixin.ui.search.model.RuixinListMutiModel;
import com.miveren.ruixin.decoration.SectionItemDecoration;

public class RuixinMultiSectionAdapter extends RuixinListAdapter implements SectionItemDecoration.SectionTitleProvider{
    public RuixinMultiSectionAdapter(RuixinListBaseDataSource dataSource, Context mContext, boolean isDiscussionSeach) {
        this(dataSource, mContext, false, isDiscussionSeach);
    }

    public RuixinMultiSectionAdapter(RuixinListBaseDataSource dataSource, Context mContext, boolean showGroupName, boolean isDiscussionSeach) {
        super(dataSource, mContext, showGroupName, isDiscussionSeach);
    }

    @Override
    public RuixinListMutiModel getDataAtIndex(int index) {
        for (RuixinListMutiModel data : dataList) {
            if (index < data.getSubTotalCount()) {
                return (RuixinListMutiModel) data.getSubItems().get(index);
            } else {
                index -= data.getSubTotalCount();
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (dataList == null || dataList.size() == 0) {
            return count;
        } else {
            for (RuixinListMutiModel data : dataList) {
                count += data.getSubTotalCount();
            }
        }
        return count;
    }

    @Override
    public boolean hasTitleAtIndex(int index) {
        // 是头部一定有sectionName
        if (index == 0) return true;
        // 找出index所在的section,如果是这个section的第一个,则是头
        int countPre = 0;
        for (RuixinListMutiModel section : dataList) {
            countPre += section.getSubTotalCount();
            if (countPre == index && section.getSectionNameResId() > 0) return true;
            if (countPre > index) break;
        }
        return false;
    }

    @Override
    public String titleAtIndex(int index) {
        RuixinListMutiModel data = getDataAtIndex(index);
        if(data.getParentItem() != null) {
            return mContext.getResources().getString(data.getParentItem().getSectionNameResId());
        }
        return mContext.getResources().getString(data.getSectionNameResId());
    }
}
