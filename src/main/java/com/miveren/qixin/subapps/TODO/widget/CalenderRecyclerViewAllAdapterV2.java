/*
 * Binds a list of schedule entries into RecyclerView rows, and shows one blank row when the list
 * is empty. Each data row gets its title, a style chosen by the entry's type, and a container that
 * is filled at bind time with date and time rows parsed from the comma-separated notification
 * timestamps. onViewRecycled empties that container again. setDisplayData switches between listing
 * every notification time grouped by day and listing only the times on one clicked day. Tapping
 * the link label opens a shared page or a mail, and tapping the row opens the edit screen for the
 * entry.
 */
package com.miveren.qixin.subapps.TODO.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.storage.db.entity.ScheduleEntity;
import com.miveren.qixin.subapps.TODO.ui.TODOCreateActivity;
import com.miveren.qixin.subapps.rxmail.database.manager.RMDBMailInfoManager;
import com.miveren.qixin.subapps.rxmail.ui.activity.RMDetailActivity;
import com.miveren.qixin.utils.DensityUtils;
import com.miveren.qixin.utils.WebLauncher;
import com.miveren.qixin.utils.global.RuiXinEnum;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CalenderRecyclerViewAllAdapterV2 extends CalendarRecyclerViewBaseAdapter {
    private static final String TAG = "ViewAllAdapterV2";

    private Context context;
    private List<ScheduleEntity> list;
    private Activity activity;
    /**
     * Starts false, so every notification is listed; setDisplayData sets it, and true limits the
     * time rows to the clicked day.
     */
    private boolean isDayData;

    /**
     * Zero-padded year, month and day strings from setDisplayData, compared with substrings of
     * formatted timestamps; while they are null no timestamp matches, because equals(null) is
     * false.
     */
    private String clickYear = null;
    private String clickMonth = null;
    private String clickDay = null;

    int minHeight;
    int currentYear;
    int currentMonth;
    int currentDay;
    /**
     * Fixed 12-character pattern that the substring offsets in onBindViewHolder depend on, e.g.
     * 202403051430 splits into 2024, 03, 05, 14 and 30.
     */
    SimpleDateFormat dateFormat;

    LayoutInflater inflater;

    /**
     * Only getItemViewType returns DATA_BLANK, and only when the list is empty; data rows use the
     * base adapter's type.
     */
    private static final int DATA_ALL = 1;
    private static final int DATA_BLANK = -1;


    public CalenderRecyclerViewAllAdapterV2(Context context, Activity activity, List<ScheduleEntity> list) {
        this.context = context;
        this.activity = activity;
        this.list = list;
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March is read as 2 and stored as 3.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        isDayData = false;
        // 70dp converted to pixels for the screen density of the given context.
        minHeight = DensityUtils.dp2px(context, 70);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item so the blank row can be drawn: size 0 gives 1, size
        // 3 gives 3.
        return list.size() > 0 ? list.size():1;
    }

    @Override
    public int getItemViewType(int position) {
        if (list.size() == 0){
            return DATA_BLANK;//当没有数据时，Item的类型为不含数据主体内容的空item
        }else {
            return super.getItemViewType(position);
        }
    }

    @Override
    ScheduleEntity getTODOBeanByPosition(int pos) {
        // Reads the list with no bounds check, so the position must index a real entry; the blank
        // row of an empty list has none.
        return list.get(pos);
    }

    @Override
    public List<ScheduleEntity> getTODOList() {
        // Returns the backing list itself, so edits made through it change what the adapter shows
        // without any notify call.
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.log(TAG,"onCreateViewHolder");

        if (viewType == DATA_BLANK){
            View dataHolder = inflater.inflate(AppResources.LayoutRes2.todo_blank_item,parent,false);
            RecyclerView.ViewHolder viewHolder = new BlankItemViewHolder(dataHolder);
            return viewHolder;
        }else {
            View view = inflater.inflate(AppResources.LayoutRes2.todo_item_show_data_all_view_v2, parent, false);
            RecyclerView.ViewHolder holder = new DataViewHolder(view);
            return holder;
        }
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Exact class check, so blank holders pass straight to the superclass.
        if (holder.getClass().equals(DataViewHolder.class)){
            DataViewHolder dataViewHolderr = (DataViewHolder) holder;
            // onBindViewHolder only appends rows, so clearing here keeps a reused holder from
            // showing the previous entry's times above the new ones.
            if (dataViewHolderr.todoDataDisplayDateContainer.getChildCount() != 0){
                dataViewHolderr.todoDataDisplayDateContainer.removeAllViews();
            }
        }
        super.onViewRecycled(holder);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Blank rows are left as inflated; only data rows are bound.
        if (holder.getClass().equals(DataViewHolder.class)){
            DataViewHolder todoViewHolder = (DataViewHolder) holder;

            final ScheduleEntity todoBean = list.get(position);
            todoViewHolder.todoDataDayTitle.setText(todoBean.getTitle());

            // Type 0 and type 1 each set an icon, a label and one colour on both date containers
            // and on the link label; other type values set none of these here.
            if (todoBean.getType() == 0) {
                todoViewHolder.todoDataDayIcon.setImageResource(AppResources.DrawableRes2.todo_task);
                todoViewHolder.todoDataDayType.setText(context.getString(AppResources.StringRes.todo_task_word));
                todoViewHolder.todoDataDisplayDateContainer.setBackgroundColor(ContextCompat.getColor(context, AppResources.Color2.todo_task_color));
                todoViewHolder.todoDayAlertDateContainerContainer.setBackgroundColor(ContextCompat.getColor(context, AppResources.Color2.todo_task_color));
                todoViewHolder.todoDataDayContentID.setTextColor(ContextCompat.getColor(context, AppResources.Color2.todo_task_color));
            } else if (todoBean.getType() == 1) {
                todoViewHolder.todoDataDayIcon.setImageResource(AppResources.DrawableRes2.todo_alert);
                todoViewHolder.todoDataDayType.setText(context.getString(AppResources.StringRes.todo_word_alart));
                todoViewHolder.todoDataDisplayDateContainer.setBackgroundColor(ContextCompat.getColor(context, AppResources.Color2.todo_alert_color));
                todoViewHolder.todoDayAlertDateContainerContainer.setBackgroundColor(ContextCompat.getColor(context, AppResources.Color2.todo_alert_color));
                todoViewHolder.todoDataDayContentID.setTextColor(ContextCompat.getColor(context, AppResources.Color2.todo_alert_color));
            }

            // Each comma-separated piece must parse as epoch milliseconds; a piece that does not
            // parse throws inside the try below.
            String[] notificationArray = todoBean.getNotificationArray().split(",");
            Calendar calendar = Calendar.getInstance();
            try {
                if (isDayData) {
                    for (int i = 0; i < notificationArray.length; i++) {
                        StringBuilder builder = new StringBuilder();
                        calendar.setTimeInMillis(Long.parseLong(notificationArray[i]));
                        String format = dateFormat.format(calendar.getTime());
                        String year = format.substring(0, 4);
                        String month = format.substring(4, 6);
                        String day = format.substring(6, 8);
                        // The zero-padded parts are compared as strings: with 20240305 clicked, a
                        // timestamp formatted as 202403051430 adds a "14:30" row, and one on
                        // 20240306 adds nothing.
                        if (year.equals(clickYear) && month.equals(clickMonth) && day.equals(clickDay)) {
                            String hour = format.substring(8, 10);
                            String minu = format.substring(10, 12);
                            builder.append(hour).append(":").append(minu);
                            // Inflated without a parent, so the layout's root layout parameters
                            // are not kept; addView gives the view the container's default
                            // parameters.
                            RelativeLayout timeLayout = (RelativeLayout) inflater.inflate
                                    (AppResources.LayoutRes2.todo_display_time_view,null,false);
                            ((TextView) timeLayout.findViewById(AppResources.IdRes2.todo_display_time))
                                                .setText(builder.toString());
                            todoViewHolder.todoDataDisplayDateContainer.addView(timeLayout);
                        }
                    }
                }else {
                    // These hold the day of the last header added; they start null, so the first
                    // timestamp always gets a header.
                    String dateFormat2 = null;
                    String daseFormat3 = null;
                    String daseFormat4 = null;

                    String[] notificationTimes = todoBean.getNotificationArray().split(",");//get方法获取字符串
                    for (int i = 0; i < notificationTimes.length; i++) {
                        long milliTime = Long.parseLong(notificationTimes[i]);
                        calendar.setTimeInMillis(milliTime);
                        String format = dateFormat.format(calendar.getTime());
                        String year = format.substring(0, 4);
                        String month = format.substring(4, 6);
                        String day = format.substring(6, 8);
                        String hour = format.substring(8, 10);
                        String minu = format.substring(10, 12);
                        // A header is added only when the day differs from the previous
                        // timestamp's day. "t1,t2,t3" with t1 and t2 on 5 March and t3 on 6 March
                        // yields header, time, time, header, time, so an unsorted list can repeat
                        // a day header.
                        if (!year.equals(dateFormat2) || !month.equals(daseFormat3) || !day.equals(daseFormat4)) {
                            dateFormat2 = year;
                            daseFormat3 = month;
                            daseFormat4 = day;
                            LinearLayout todoDisplayDateView = (LinearLayout) inflater.inflate(AppResources.LayoutRes2.todo_display_date_view,
                                    null,false);
                            TextView display_date = todoDisplayDateView.findViewById(AppResources.IdRes2.todo_display_date);
                            // The header text comes from the format_month_day pattern applied by
                            // Android's DateFormat to the raw milliseconds.
                            String dateStr = DateFormat.format(context.getResources().getString(AppResources.StringRes.format_month_day), milliTime)
                                                  .toString();
                            display_date.setText(dateStr);
                            todoViewHolder.todoDataDisplayDateContainer.addView(todoDisplayDateView);
                        }
                        RelativeLayout displayTimeView = (RelativeLayout) inflater.inflate(AppResources.LayoutRes2.todo_display_time_view,
                                null,false);
                        TextView displayTime = displayTimeView.findViewById(AppResources.IdRes2.todo_display_time);
                        displayTime.setText(hour + ":" + minu);
                        todoViewHolder.todoDataDisplayDateContainer.addView(displayTimeView);
                    }
                }
            } catch (Exception e) {
                // Rows added before the failing piece stay in the container, and binding continues
                // with the link label and click listeners.
                LogUtils.logError("data_error", "CalenderRecyclerViewAllAdapterV2");
            }


            final int  intValue = todoBean.getContentID();

            // contentID 1, 2 or 3 shows a matching link label; any other value hides the label but
            // keeps its space, since INVISIBLE still takes part in layout.
            if (intValue == 1) {
                todoViewHolder.todoDataDayContentID.setText(AppResources.StringRes.todo_goto_pubsub);
                todoViewHolder.todoDataDayContentID.setVisibility(View.VISIBLE);
            } else if (intValue == 2) {
                todoViewHolder.todoDataDayContentID.setText(AppResources.StringRes.todo_goto_email);
                todoViewHolder.todoDataDayContentID.setVisibility(View.VISIBLE);
            } else if (intValue == 3) {
                todoViewHolder.todoDataDayContentID.setText(AppResources.StringRes.todo_goto_meeting);
                todoViewHolder.todoDataDayContentID.setVisibility(View.VISIBLE);
            } else {
                todoViewHolder.todoDataDayContentID.setVisibility(View.INVISIBLE);
            }
            // Set again on each bind, so it replaces the listener from the holder's previous entry
            // and captures this entry's values; only values 1 and 2 act on a tap.
            todoViewHolder.todoDataDayContentID.setOnClickListener((view) -> {
                if (intValue == 1) {
                    HashMap<String, Object> shareBean = new HashMap<>();
                    // The map is passed to the web page as a serializable extra under SHAREBEAN,
                    // with its fields copied from the entry.
                    shareBean.put("shareType", RuiXinEnum.FileType.FILE_TYPE_SHARE_LINK.getValue());
                    shareBean.put("shareTitle", todoBean.getTitle());
                    shareBean.put("title", todoBean.getTitle());
                    shareBean.put("pubsubAvatar", todoBean.getPubsubAvatar());
                    shareBean.put("shareLink", todoBean.getSource());
                    shareBean.put("sharePic", todoBean.getSharePic());
                    shareBean.put("shareMessage", "");
                    shareBean.put("pubsubName", todoBean.getPubsubName());
                    shareBean.put("shareSummary", todoBean.getShareSummary());
                    // Falls back to 0 when StringUtils.isValid rejects the boxed enableOuterShare
                    // value.
                    shareBean.put("enableOuterShare", StringUtils.isValid(Integer.valueOf(todoBean.getEnableOuterShare())) ? todoBean.getEnableOuterShare() : 0);

                    Bundle bundle = new Bundle();
                    bundle.putString("title", todoBean.getPubsubName());
                    bundle.putInt("TRANSITIONTYPE", 6);
                    bundle.putSerializable("SHAREBEAN", shareBean);
                    // The new-task flag is passed because the context may not be an activity, and
                    // starting an activity from a non-activity context needs it.
                    WebLauncher.openPageForResult(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (intValue == 2) {
                    String mailId = todoBean.getSource();
                    // The mail record is looked up by the id kept in the entry's source field; a
                    // delete status of 1 shows a toast and opens nothing.
                    if (RMDBMailInfoManager.getInstance(context).getRecordByMailId(mailId).getDeleteStatus() == 1) {
                        Toast.makeText(context, context.getResources().getString(AppResources.StringRes.todo_email_delete_text), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent selectEmail = new Intent(context, RMDetailActivity.class);
                    selectEmail.putExtra("from", "todo");
                    selectEmail.putExtra("mailId", todoBean.getSource());
                    selectEmail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(selectEmail);
                }
            });

            // Opens the edit screen through the activity so the result returns to that activity
            // with request code 1.
            todoViewHolder.todoDataDayContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, TODOCreateActivity.class);
                    i.putExtra("calendarID", todoBean.getCalendarID());
                    i.putExtra("todoID", todoBean.getTodoID());
                    i.putExtra("contentID", todoBean.getContentID());
                    i.putExtra("type", todoBean.getType());
                    activity.startActivityForResult(i,1);
                    activity.overridePendingTransition(AppResources.AnimRes2.slide_left_in, AppResources.AnimRes2.slide_left_out);
                }
            });
        }
    }

    /**
     * Looks up each child view once per holder so binding does not search the layout again.
     */
    class DataViewHolder extends RecyclerView.ViewHolder{
        public ImageView todoDataDayIcon;
        public TextView todoDataDayTitle;
        public TextView todoDataDayContentID;
        public TextView todoDataDayType;
        public LinearLayout todoDataDisplayDateContainer;
        public RelativeLayout todoDayAlertDateContainerContainer;
        public RelativeLayout todoDataDayContentLayout;

        public DataViewHolder(View parent) {
            super(parent);
            todoDataDayIcon = parent.findViewById(AppResources.IdRes2.todo_data_day_icon);
            todoDataDayTitle = parent.findViewById(AppResources.IdRes2.todo_data_day_title);
            todoDataDayContentID = parent.findViewById(AppResources.IdRes2.todo_data_day_contentID);
            todoDataDayType = parent.findViewById(AppResources.IdRes2.todo_data_day_type);
            todoDataDayContentLayout = parent.findViewById(AppResources.IdRes2.todo_data_day_title_layout);
            todoDataDisplayDateContainer = parent.findViewById(AppResources.IdRes2.todo_day_alert_date_container);
            todoDayAlertDateContainerContainer = parent.findViewById(AppResources.IdRes2.todo_day_alert_date_container_container);
        }
    }

    @Override
    public void removeItem(int pos) {
        // Removes the entry and refreshes everything; removing the last entry brings the count to
        // 1 and shows the blank row. An invalid position makes List.remove throw
        // IndexOutOfBoundsException.
        list.remove(pos);
        notifyDataSetChanged();
    }


    /**
     * @param type     为true时显示点击当天的数据
     * @param itemDate 时间，前8位为yyyyMMdd
     */
    public void setDisplayData(boolean type, String itemDate) {
        // itemDate needs at least 8 characters or substring throws. The clicked date is stored
        // even when type is false. No notify call is made, so the caller must refresh the list to
        // see the change.
        isDayData = type;
        clickYear = itemDate.substring(0, 4);
        clickMonth = itemDate.substring(4, 6);
        clickDay = itemDate.substring(6, 8);
    }
}
