/*
 * Shows a day's backlog schedule entries in a RecyclerView, each with a priority marker and a
 * title struck through when its status is "1". A tap either opens ScheduleActivity for the entry
 * or parses the entry's command string as JSON and runs it through an RXCommandManager. The
 * manager is built once in the constructor with an OAVoiceHelperCommandHandler and the
 * RuixinCommandAPIPlugin. Entries are copied into the adapter's own list, which setData replaces.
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

import com.miveren.qixin.R;
import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.module.interactive.command.RXCommandManager;
import com.miveren.qixin.module.interactive.command.RuixinCommandAPIPlugin;
import com.miveren.qixin.module.interactive.utils.RXInteractiveConvert;
import com.miveren.qixin.schedule.activity.ScheduleActivity;
import com.miveren.qixin.storage.db.entity.ScheduleListOAEntity;
import com.miveren.qixin.ui.handler.OAVoiceHelperCommandHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ScheduleBacklogAdapter extends RecyclerView.Adapter<ScheduleBacklogAdapter.BacklogViewHolder> {

    private List<ScheduleListOAEntity> items = new ArrayList<>();
    private Activity activity;
    private OAVoiceHelperCommandHandler commandHandler;
    private RXCommandManager commandManager;

    public ScheduleBacklogAdapter(List<ScheduleListOAEntity> data, Activity activity) {
        // Element references are copied into a private list, so later changes to the caller's list
        // show only after setData.
        items.addAll(data);
        this.activity = activity;

        initCommands();
    }

    private void initCommands() {
        commandHandler = new OAVoiceHelperCommandHandler(activity);
        commandManager = new RXCommandManager(activity, commandHandler);
        // The plugin is registered once per adapter, and every row click that carries a command
        // shares this manager.
        commandManager.registerPlugin(RuixinCommandAPIPlugin.class);
    }

    @NonNull
    @Override
    public BacklogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BacklogViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_allday_backlog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BacklogViewHolder holder, int position) {
        ScheduleListOAEntity entity = items.get(position);
        int res = 0;
        String priority = entity.getPriority();

        // The string switch needs a non-null priority. Any value other than GENERAL or IMPORTANT,
        // such as an empty string, gets the unselected shape.
        switch (priority) {
            case "GENERAL":
                res = R.drawable.shape_schedule_allday_item_priority_normal;
                break;
            case "IMPORTANT":
                res = R.drawable.shape_schedule_allday_item_priority_important;
                break;
            default:
                res = R.drawable.shape_schedule_allday_item_priority_unselected;
                break;
        }

        holder.tipView.setBackgroundResource(res);
        holder.titleView.setText(entity.getTitle());

        if("1".equals(entity.getStatus())){
            // setFlags replaces every paint flag, so both branches keep ANTI_ALIAS. The else
            // branch is needed because a recycled holder would otherwise keep the strikethrough.
            holder.titleView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }else{
            holder.titleView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }
        holder.layoutView.setOnClickListener(view -> {
            // The entry is read again at click time through the bound position, from whatever list
            // setData last loaded.
            if (this.items.get(position).getIs_open_detail_app() == 1) {
                Intent intent = new Intent(activity, ScheduleActivity.class);
                intent.putExtra("schedule_id", this.items.get(position).getSchedule_id());
                intent.putExtra("original_date", this.items.get(position).getOriginal_date());
                // Extras carry the schedule id, original date and a detail flag for
                // ScheduleActivity.
                intent.putExtra("CREAD_DETAIL", true);
                activity.startActivity(intent);
            } else {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(this.items.get(position).getCommand());
                } catch (Exception e) {
                    // On a parse failure the exception is printed, and a null JSONObject still
                    // goes to the converter.
                    e.printStackTrace();
                }
                RuixinInteractiveBean command = RXInteractiveConvert.parseJsonObjecToBean(jsonObject);
                if (commandManager != null) {
                    commandManager.execute(command);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 设置数据
     */
    public void setData(List<ScheduleListOAEntity> data) {
        // Clearing before adding replaces the contents rather than appending, and the full refresh
        // rebinds every row.
        items.clear();
        items.addAll(data);

        notifyDataSetChanged();
    }

    class BacklogViewHolder extends RecyclerView.ViewHolder {

        View tipView;
        TextView titleView;
        LinearLayout layoutView;

        public BacklogViewHolder(@NonNull View itemView) {
            super(itemView);
            tipView = itemView.findViewById(R.id.tip);
            titleView = itemView.findViewById(R.id.title);
            layoutView = itemView.findViewById(R.id.layout);
        }
    }
}
