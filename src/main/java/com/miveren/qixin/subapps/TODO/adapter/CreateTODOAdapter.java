package com.miveren.qixin.subapps.TODO.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.TODO.ui.TODOCreateActivity;
import com.miveren.qixin.ui.widget.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Desc:SubApp创建代办时适配器
 */
public class CreateTODOAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    TODOCreateActivity activity;

    /**
     * Used by the time-row picker only to turn a stored millisecond value into a Date.
     */
    Calendar calendar;
    /**
     * Set once in the constructor and never advanced, so "now" for the past-time check is when the
     * adapter was created, not when the time is picked.
     */
    Calendar todayCalendar;
    SimpleDateFormat sdf;

    private InputMethodManager imm;
    private Context context;
    /**
     * Row i shows entry i; the pick handlers keep duplicate values out.
     */
    private List<Long> notificationList;

    private static final int ADD_TODO_REMIND = 0;
    private static final int ADD_TODO_CONTENT = 1;

    private final static String TAG = "CreateTODOAdapter";

    public CreateTODOAdapter(Context context,Activity activity, List<Long> notificationList){
        this.context = context;
        this.activity = (TODOCreateActivity) activity;
        this.notificationList = notificationList;
        imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        sdf = new SimpleDateFormat("yyyyMMdd HH:mm");
        calendar = Calendar.getInstance();
        todayCalendar = Calendar.getInstance();
    }

    /**
     * 返回列表中所有Item的个数，可被动态改变
     *
     * @return item个数
     */
    @Override
    public int getItemCount() {
        // Both branches give size plus one for the trailing add row; with no reminders the list
        // shows only that row.
        if(notificationList.size() == 0){
            return 1;
        }else{
            return 1+notificationList.size();
        }
    }

    /**
     * 给某个position 下设置特定的类型（或状态）
     * @param position 下标
     */
    @Override
    public int getItemViewType(int position) {

        // With two reminders, positions 0 and 1 are time rows, and position 2, equal to the size,
        // is the add row.
        if (position == notificationList.size()) { // 最后一条显示要添加提醒Item
            return ADD_TODO_REMIND;
        } else { // 其它为创建TODO的内容Item
            return ADD_TODO_CONTENT;
        }
    }

    /**
     * 返回提醒时间
     */
    public List<Long> getTODORemindDate(){
        return notificationList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder OldHolder,int position) {
        if(OldHolder.getClass().equals(CreateTODOViewHolder.class)){
            final int position_ = position;
            // The position is captured at bind time; removeItem rebinds every row, so the captured
            // indexes stay aligned after a deletion.
            final long alertTime = notificationList.get(position);
            String time_create = DateFormat.format(context.getResources()
                    .getString(AppResources.StringRes.format_year_month_day),alertTime).toString();
            final CreateTODOViewHolder holder = (CreateTODOViewHolder)OldHolder;
            holder.todoCreateTime.setText(time_create);
            holder.todoCreateTime.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The picker opens at this row's current time, and the soft keyboard is hidden
                    // first so it does not cover the picker.
                    TimePickerView mPickerviewTime = new TimePickerView(activity, TimePickerView.Type.ALL);
                    calendar.setTimeInMillis(alertTime);
                    mPickerviewTime.setTime(calendar.getTime());
                    mPickerviewTime.setCyclic(false);
                    mPickerviewTime.setCancelable(true);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(holder.todoCreateTime.getWindowToken(), 0);
                    }
                    mPickerviewTime.show();
                    mPickerviewTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date) {
                            // Called before validation, so the done button appears even when the
                            // picked time is then rejected.
                            activity.setDisplayDoneBtn();
                            long time = date.getTime();
                            long today = todayCalendar.getTimeInMillis();
                            // 设置的提醒时间不能重复
                            if (notificationList.contains(time)) {
                                // contains boxes the long, and Long equality compares values, so
                                // even re-picking this row's own unchanged time counts as a
                                // duplicate and changes nothing.
                                Toast.makeText(context, context.getString(AppResources.StringRes.todo_time_duplicate_text),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // 设置的提醒时间必须在当前之后
                            if (time < today) {
                                // Earlier times are dropped silently, with no toast, unlike
                                // duplicates.
                                return;
                            }
                            // Replaces in place, so the list length and the position of the add
                            // row stay the same.
                            notificationList.set(position_, time);
                            notifyItemChanged(position_);

                        }
                    });

                }
            });
        }else if(OldHolder.getClass().equals(AddTODORemindViewHolder.class)){
            final int position_ = position;
            AddTODORemindViewHolder holder = (AddTODORemindViewHolder)OldHolder;
            holder.addDateRemind.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    TimePickerView mPickerviewTime = new TimePickerView(activity, TimePickerView.Type.ALL);
                    // A new reminder starts the picker at the current time rather than at any
                    // existing entry.
                    mPickerviewTime.setTime(new Date());
                    mPickerviewTime.setCyclic(false);
                    mPickerviewTime.setCancelable(true);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(holder.addDateRemind.getWindowToken(), 0);
                    }
                    mPickerviewTime.show();

                    mPickerviewTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date) {
                            activity.setDisplayDoneBtn();
                            long time = date.getTime();
                            long today = todayCalendar.getTimeInMillis();

                            if (notificationList.contains(time)) {
                                Toast.makeText(context, context.getString(AppResources.StringRes.todo_time_duplicate_text),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (time < today) {
                                return;
                            }
                            // Appending puts the new time at index size-1, just above the add row,
                            // which moves down one; e.g. with three reminders the new one lands at
                            // index 3 and the add row moves to 4.
                            notificationList.add(time);
                            notifyItemInserted(notificationList.size() - 1);
                        }
                    });
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns these two types, so the null branch is not reached for this
        // adapter's own rows.
        if(viewType == ADD_TODO_CONTENT){
            RecyclerView.ViewHolder viewHolder = new CreateTODOViewHolder(LayoutInflater.from(activity)
                    .inflate(AppResources.LayoutRes2.todo_item_date,parent,false));
            return viewHolder;
        }else if(viewType == ADD_TODO_REMIND){
            RecyclerView.ViewHolder viewHolder = new AddTODORemindViewHolder(LayoutInflater.from(activity)
                    .inflate(AppResources.LayoutRes2.todo_item_adddate_message,parent,false));
            return viewHolder;
        }else{
            return null;
        }
    }

    class CreateTODOViewHolder extends RecyclerView.ViewHolder{
        TextView todoCreateTime;
        public CreateTODOViewHolder(View itemView) {
            super(itemView);
            todoCreateTime = itemView.findViewById(AppResources.IdRes2.todo_create_time);
        }
    }

    class AddTODORemindViewHolder extends RecyclerView.ViewHolder{
        TextView addDateRemind;
        public AddTODORemindViewHolder(View itemView) {
            super(itemView);
            addDateRemind = itemView.findViewById(AppResources.IdRes2.todo_create_add_date_remind);
        }
    }

    /**
     * The position must index a reminder, since the add row's index is out of range for the list.
     * notifyDataSetChanged makes every row rebind, which refreshes the positions captured in their
     * click handlers.
     */
    public void removeItem(int position){
        notificationList.remove(position);
        notifyDataSetChanged();
    }
}
