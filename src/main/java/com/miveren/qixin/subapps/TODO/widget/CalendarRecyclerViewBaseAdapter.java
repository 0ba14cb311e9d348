package com.miveren.qixin.subapps.TODO.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.storage.db.entity.ScheduleEntity;

import java.util.List;

/**
 * Adapter of the to-do list under the calendar (CalendarRecyclerViewV2/V3): rows of ScheduleEntity,
 * or one blank row when there are none.
 */
public abstract class CalendarRecyclerViewBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The to-do of a data row.
     */
    abstract ScheduleEntity getTODOBeanByPosition(int pos);

    public abstract List<ScheduleEntity> getTODOList();

    public abstract void removeItem(int pos);

    /**
     * The row shown when there is nothing to list.
     */
    public static class BlankItemViewHolder extends RecyclerView.ViewHolder {
        public BlankItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
