/*
 * Lists all-day schedule items in a RecyclerView: each row gets a priority-coloured marker and its
 * title, struck through when the item's status is "1". Tapping a row is allowed when mode is 1 or
 * the item's permission is EDIT; it then opens ScheduleDetailActivity or, for items not flagged to
 * open the detail screen, passes the item's command string to the listener set with setListener.
 * The adapter keeps its own copy of the items, replaced wholesale by setData.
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
import com.miveren.qixin.schedule.command.StringCallback;
import com.miveren.qixin.schedule.activity.ScheduleDetailActivity;
import com.miveren.qixin.storage.db.entity.ScheduleListOAEntity;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAlldayAdapter extends RecyclerView.Adapter<ScheduleAlldayAdapter.ScheduleAlldayViewHolder> {

    /**
     * Owned copy: the constructor and setData copy elements in, so later changes to the caller's
     * list do not show until setData is called again.
     */
    private List<ScheduleListOAEntity> items = new ArrayList<>();

    private Activity activity;
    private int mode;
    private StringCallback listener;


    public ScheduleAlldayAdapter(List<ScheduleListOAEntity> items, Activity activity, int mode) {
        this.items.addAll(items);
        this.activity = activity;
        this.mode = mode;
    }

    @NonNull
    @Override
    public ScheduleAlldayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScheduleAlldayViewHolder(LayoutInflater.from(parent.getContext()).inflate(AppResources.LayoutRes2.item_schedule_allday, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduleAlldayViewHolder holder, int position) {
        final ScheduleListOAEntity item = items.get(position);
        int resId;
        // Switching on a String requires a non-null priority. Any value other than IMPORTANT or
        // GENERAL, such as an empty string, gets the unselected marker.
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
        holder.titleView.setText(item.getTitle());

        if ("1".equals(item.getStatus())) {
            //添加删除线
            holder.titleView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // setFlags replaces all paint flags, so this branch removes a strike-through left on a
            // recycled row.
            holder.titleView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }


        holder.contentLayout.setOnClickListener(v -> {
            // Example: mode 0 with permission VIEW makes the tap do nothing; mode 1 ignores
            // permission.
            if (mode == 1 || "EDIT".equals(item.getPermission())) {
                Intent intent = new Intent(activity, ScheduleDetailActivity.class);
                // Only an is_open_detail_app value of exactly 1 opens the detail screen with
                // isShare false; any other value goes to the listener, and with no listener the
                // tap is ignored.
                if (item.getIs_open_detail_app() == 1) {
                    intent.putExtra("schedule_id", item.getSchedule_id());
                    intent.putExtra("original_date", item.getOriginal_date());
                    intent.putExtra("isShare", false);
                    activity.startActivity(intent);
                } else {
                    if (listener != null) {
                        listener.accept(item.getCommand());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    public void setData(List<ScheduleListOAEntity> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    class ScheduleAlldayViewHolder extends RecyclerView.ViewHolder {

        View tipView;
        TextView titleView;
        LinearLayout contentLayout;

        public ScheduleAlldayViewHolder(@NonNull View itemView) {
            super(itemView);
            tipView = itemView.findViewById(AppResources.IdRes2.tip);
            titleView = itemView.findViewById(AppResources.IdRes2.title);
            contentLayout = itemView.findViewById(AppResources.IdRes2.layout);
        }
    }

}
