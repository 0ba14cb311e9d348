/*
 * Lists schedule items shared by other users, reusing the all-day row layout: a priority marker, a
 * title made of the sharer's name followed by 共享 (shared), and a strike-through when status is
 * "1". Tapping a row opens ScheduleDetailActivity with isShare true and the sharer's id, always
 * when mode is 1 and, in other modes, only for items with EDIT permission. Items are held in an
 * adapter-owned copy replaced by setData.
 */
package com.miveren.qixin.schedule.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.schedule.activity.ScheduleDetailActivity;
import com.miveren.qixin.storage.db.entity.ScheduleShareListOAEntity;

import java.util.ArrayList;
import java.util.List;

public class ScheduleShareAdapter extends RecyclerView.Adapter<ScheduleShareAdapter.ScheduleShareViewHolder> {

    /**
     * Filled by copying, so the caller's list can change without affecting rows until setData is
     * called.
     */
    private List<ScheduleShareListOAEntity> items = new ArrayList<>();

    private Activity activity;
    private int mode;

    public ScheduleShareAdapter(List<ScheduleShareListOAEntity> items, Activity activity, int mode) {
        this.items.addAll(items);
        this.activity = activity;
        this.mode = mode;
    }

    @NonNull
    @Override
    public ScheduleShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScheduleShareViewHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes2.item_schedule_allday, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleShareViewHolder holder, int position) {
        final ScheduleShareListOAEntity item = items.get(position);
        int resId;
        // Priority must be non-null for the String switch; IMPORTANT and GENERAL get their own
        // markers and every other value the unselected one.
        switch (item.getPriority()) {
            case "IMPORTANT": {
                resId = AppResources.DrawableRes2.shape_schedule_allday_item_priority_important;
                break;
            }
            case "GENERAL": {
                resId = AppResources.DrawableRes2.shape_schedule_allday_item_priority_normal;
                break;
            }
            default: {
                resId = AppResources.DrawableRes2.shape_schedule_allday_item_priority_unselected;
                break;
            }
        }
        holder.tipView.setBackgroundResource(resId);
        // Example: a share user name of A gives the title A共享; the item's own title is not shown,
        // and the name must be non-null for concat.
        holder.titleView.setText(item.getShareUserName().concat("共享"));

        if ("1".equals(item.getStatus())) {
            //添加删除线
            holder.titleView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // setFlags replaces every paint flag, so this clears a strike-through kept from the
            // row's previous item.
            holder.titleView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }


        holder.contentLayout.setOnClickListener(v -> {
            // Mode 1 opens any item regardless of permission.
            if (mode == 1) {
                Intent intent = new Intent(activity, ScheduleDetailActivity.class);
                intent.putExtra("schedule_id", item.getSchedule_id());
                intent.putExtra("original_date", item.getOriginal_date());
                intent.putExtra("isShare", true);
                intent.putExtra("share_user", item.getShare_user());
                activity.startActivity(intent);
            } else {
                // Outside mode 1, only EDIT permission opens the detail; for example VIEW or a
                // null permission makes the tap do nothing.
                if (!"EDIT".equals(item.getPermission())) {
                    return;
                }
                Intent intent = new Intent(activity, ScheduleDetailActivity.class);
                intent.putExtra("schedule_id", item.getSchedule_id());
                intent.putExtra("original_date", item.getOriginal_date());
                intent.putExtra("isShare", true);
                intent.putExtra("share_user", item.getShare_user());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears and refills the owned list, then redraws every row.
     */
    public void setData(List<ScheduleShareListOAEntity> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    class ScheduleShareViewHolder extends RecyclerView.ViewHolder {

        View tipView;
        TextView titleView;
        LinearLayout contentLayout;

        public ScheduleShareViewHolder(@NonNull View itemView) {
            super(itemView);
            tipView = itemView.findViewById(AppResources.IdRes2.tip);
            titleView = itemView.findViewById(AppResources.IdRes2.title);
            contentLayout = itemView.findViewById(AppResources.IdRes2.layout);
        }
    }

}
