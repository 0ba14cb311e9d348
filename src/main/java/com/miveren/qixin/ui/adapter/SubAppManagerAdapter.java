package com.miveren.qixin.ui.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * The "more sub-apps" list: the same category rows and sub-app tiles as the work bench.
 */
public class SubAppManagerAdapter extends WorkBenchExpandableAdapter {

    public SubAppManagerAdapter(List<MultiItemEntity> data) {
        super(data);
    }

    /** Redraws the tiles on entering edit mode; the screen's own isEdit flag decides what a tap does. */
    public void setEditStatus() {
        notifyDataSetChanged();
    }

    /** Redraws the tiles on leaving edit mode. */
    public void cancelEditStatus() {
        notifyDataSetChanged();
    }
}
