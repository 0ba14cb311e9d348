package com.miveren.qixin.subapps.TODO.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.schedule.ScheduleDbManager;
import com.miveren.qixin.storage.db.entity.ScheduleEntity;
import com.miveren.qixin.subapps.TODO.utils.AlarmUtils;
import com.miveren.qixin.subapps.TODO.widget.CalendarRecyclerViewV2;
import com.miveren.qixin.subapps.TODO.widget.CalendarView.TODOEvent;
import com.miveren.qixin.subapps.TODO.widget.CalenderRecyclerViewAllAdapterV2;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TODOMainActivity extends BaseFingerprintActivity implements View.OnClickListener{

    public LinearLayout mWeekBar;
    CalendarRecyclerViewV2 calendarRecyclerView;
    SharedPreferences calendarSp;
    TextView showChooseDate;
    RelativeLayout todoBackBtn;
    RelativeLayout todoCreateBtn;

    CalenderRecyclerViewAllAdapterV2 allAdapter;
    /**
     * Backing list handed to the adapter in onCreate; it is cleared and refilled in place rather
     * than replaced, so the adapter keeps reading the same instance.
     */
    List<ScheduleEntity> todoBeanList = new ArrayList<>();


    ScheduleDbManager mManager;

    /**
     * Selected date held as the yyyy, MM and dd pieces of a yyyyMMdd string; their concatenation
     * is the key passed to getAlertsByJidAndDate and the selectDate extra.
     */
    String clickYear;
    String clickMonth;
    String clickday;
    int todayYear;
    int todayMonth;
    int todayDay;
    Calendar todayCalendar;

    /**
     * False until a day is tapped; it decides whether onStart loads today's alerts or the selected
     * day's entries, and whether startCreateActivity passes selectDate.
     */
    boolean isDayData;

    /**
     * Account name, set at the end of onCreate, so it is already available when onStart runs its
     * query.
     */
    String jid;

    @Override
    protected void onStart() {
        super.onStart();

        if (todoBeanList.size() != 0){
            todoBeanList.clear();
        }

        if (isDayData) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            Calendar calendar = Calendar.getInstance();
            List<ScheduleEntity> turnList = new ArrayList<>();
            List<String> alarmList = new ArrayList<>();
            Map<String,ScheduleEntity> map = new HashMap<>();
            // Fetches the entries for the selected day, then keeps each one only if one of its
            // notification timestamps formats to the same yyyyMMdd; an entry whose timestamps all
            // fall on other days is left out.
            List<ScheduleEntity> list = mManager.getAlertsByJidAndDate(jid, clickYear + clickMonth+ clickday);
            for (int i=0;i<list.size();i++){
                ScheduleEntity bean = list.get(i);
                // The notification array holds comma-separated epoch milliseconds; Long.parseLong
                // throws NumberFormatException if any part is not numeric.
                String[] alarmTime = list.get(i).getNotificationArray().split(",");
                // keep the first alarm of this entry that falls on the selected day
                for (int j=0;j<alarmTime.length;j++){
                    String s = alarmTime[j];
                    calendar.setTimeInMillis(Long.parseLong(alarmTime[j]));
                    // Only the yyyyMMdd prefix of the formatted time is compared, and
                    // SimpleDateFormat formats in the device's default time zone.
                    String frontDate = sdf.format(calendar.getTime()).substring(0,8);
                    String year = frontDate.substring(0,4);
                    String month = frontDate.substring(4,6);
                    String day = frontDate.substring(6,8);
                  if (clickYear.equals(year) && clickMonth.equals(month) && clickday.equals(day)){
                      alarmList.add(s + "," + i);
                      // Keyed by the alarm string plus the entry index, so entries that share the
                      // same alarm value each keep their own key.
                      map.put(s + "," + i,bean);
                      break;
                  }
                }
            }

            // Sorts the "millis,index" keys as text, which orders them by time when the
            // millisecond strings have equal length, e.g. "1700000000000,3" comes before
            // "1700000600000,0"; for equal times the index is also compared as text, so ",10"
            // sorts before ",2".
            Collections.sort(alarmList);  //将日期进行排序
            // Each key maps back to exactly one entry, so turnList gets one row per kept entry in
            // time order.
            for (int i=0;i<alarmList.size();i++){ //将排好序以后的顺序添加进去
                turnList.add(map.get(alarmList.get(i)));
            }

            todoBeanList.addAll(turnList);
        }else {
            // Default view before any day is tapped.
            todoBeanList.addAll(mManager.getTodayAlertsByJid(jid));
        }
        allAdapter.notifyDataSetChanged();
    }

    private void initLintener() {
        todoBackBtn.setOnClickListener(this);
        todoCreateBtn.setOnClickListener(this);

        // Paging to another month moves the selection to day "01" and updates the label only;
        // isDayData and the list are left as they were.
        calendarRecyclerView.setOnCalendarMonthChangedListener(new CalendarRecyclerViewV2.OnMonthChangedListener() {
            @Override
            public void onMonthChanged(String date) {
                clickYear = date.substring(0, 4);
                clickMonth = date.substring(4, 6);
                clickday = "01";
                showChooseDate.setText(clickYear + "." + clickMonth + "." + clickday);
            }
        });

        // Tapping a day switches to per-day mode, tells the adapter which day it shows, and
        // rebuilds the list with the same filtering and ordering as onStart.
        calendarRecyclerView.setOnCalendarViewItemClickListener(new CalendarRecyclerViewV2.OnCalendarViewItemClickListener() {
            @Override
            public void onDateSelected(String date, int position) {
                clickYear = date.substring(0, 4);
                clickMonth = date.substring(4, 6);
                clickday = date.substring(6, 8);
                isDayData = true;

                allAdapter.setDisplayData(true,clickYear+clickMonth+clickday);
                showChooseDate.setText(clickYear + "." + clickMonth + "." + clickday);
                if (todoBeanList.size() != 0) {
                    todoBeanList.clear();
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
                Calendar calendar = Calendar.getInstance();
                List<ScheduleEntity> turnList = new ArrayList<>();
                List<String> alarmList = new ArrayList<>();
                Map<String,ScheduleEntity> map = new HashMap<>();
                List<ScheduleEntity> list = mManager.getAlertsByJidAndDate(jid, clickYear + clickMonth+ clickday);
                for (int i=0;i<list.size();i++){
                    ScheduleEntity bean = list.get(i);
                    String[] alarmTime = list.get(i).getNotificationArray().split(",");
                    // keep the first alarm of this entry that falls on the selected day
                    for (int j=0;j<alarmTime.length;j++){
                        String s = alarmTime[j];
                        calendar.setTimeInMillis(Long.parseLong(alarmTime[j]));
                        String frontDate = sdf.format(calendar.getTime()).substring(0,8);
                        String year = frontDate.substring(0,4);
                        String month = frontDate.substring(4,6);
                        String day = frontDate.substring(6,8);
                        if (clickYear.equals(year) && clickMonth.equals(month) && clickday.equals(day)){
                            alarmList.add(s + "," + i);
                            map.put(s + "," + i,bean);
                            break;
                        }
                    }
                }

                Collections.sort(alarmList);  //将日期进行排序
                for (int i=0;i<alarmList.size();i++){ //将排好序以后的顺序添加进去
                    turnList.add(map.get(alarmList.get(i)));
                }

                todoBeanList.addAll(turnList);

                allAdapter.notifyDataSetChanged();

            }
        });
        calendarRecyclerView.setOnCalendarViewListItemClickListener(new CalendarRecyclerViewV2.OnCalendarViewListItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int pos, ScheduleEntity bean) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, final int pos, final ScheduleEntity bean) {
                // Long press asks for confirmation; the dialog uses one label when getType() is 1
                // and the other label for any other type.
                final RFDialog deleteDialog = new RFDialog(TODOMainActivity.this);
                deleteDialog.setContent("删除该" + (bean.getType() == 1 ? "提醒" : "任务"))
                        .setLeftButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                allAdapter.removeItem(pos);
                                mManager.deleteByCalendar(bean);
                                AlarmUtils.deleteSystemCalendarAlarm(bean);
                                deleteDialog.close();
                                EventBus.getDefault().post(new TODOEvent());
                            }
                        })
                        .setRightButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog.close();
                            }
                        }).show();
            }
        });
    }

    /**
     * Adds one TextView per entry of the week string array; zero width with weight 1 gives every
     * label an equal share of the bar.
     */
    private void initWeekBar() {
        String[] weekdays = getResources().getStringArray(AppResources.ArrayRes.week);
        for (int weekDayString = 0; weekDayString < weekdays.length; weekDayString++) {
            String weekDay = weekdays[weekDayString];
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            textView.setLayoutParams(lp);
            textView.setText(weekDay);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            if (weekDayString == 0 || weekDayString == weekdays.length - 1) {
                textView.setTextColor(ContextCompat.getColor(this, AppResources.Color2.ruixin_blue));
            } else {
                textView.setTextColor(ContextCompat.getColor(this, AppResources.Color2.ruixin_blue));
            }
            textView.setGravity(Gravity.CENTER);
            mWeekBar.addView(textView);
        }
    }

    /**
     * Opens the create screen with fixed extras; selectDate is added only in per-day mode, so in
     * today mode the create screen gets no date.
     */
    private void startCreateActivity() {
        Intent intent = new Intent(this, TODOCreateActivity.class);
        intent.putExtra("calendarID", -1);
        intent.putExtra("contentID", 0);
        intent.putExtra("type", 1);
        if (isDayData){

            intent.putExtra("selectDate", clickYear + clickMonth + clickday);
        }

        startActivity(intent);
        overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes2.todo_main_back_btn) {
            finish();
        } else if (v.getId() == AppResources.IdRes2.todo_main_create_btn) {
            startCreateActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_todo_main);
        mWeekBar = findViewById(AppResources.IdRes2.week_bar_v2);
        calendarRecyclerView = findViewById(AppResources.IdRes2.calendar_recyclerview);
        showChooseDate = findViewById(AppResources.IdRes2.choose_date);
        todoBackBtn = findViewById(AppResources.IdRes2.todo_main_back_btn);
        todoCreateBtn = findViewById(AppResources.IdRes2.todo_main_create_btn);

        // Calendar.MONTH is zero-based, hence the +1; month and day are then padded to two digits,
        // e.g. 3 becomes "03".
        todayCalendar = Calendar.getInstance();
        todayYear = todayCalendar.get(Calendar.YEAR);
        todayMonth = todayCalendar.get(Calendar.MONTH) + 1;
        todayDay = todayCalendar.get(Calendar.DAY_OF_MONTH);

        String moonth = todayMonth < 10 ? "0" + todayMonth : String.valueOf(todayMonth);
        String day = todayDay < 10 ? "0" + todayDay : String.valueOf(todayDay);

        showChooseDate.setText(String.valueOf(todayYear) + "." + moonth + "." + day);

        mManager = new ScheduleDbManager(this);
        // Starts in today mode, so the first onStart loads getTodayAlertsByJid.
        isDayData = false;

        allAdapter = new CalenderRecyclerViewAllAdapterV2(getApplicationContext(), this, todoBeanList);
        calendarRecyclerView.setCalendarRecyclerViewAdapter(allAdapter);

        initLintener();
        initWeekBar();

        // Mode 0 is Context.MODE_PRIVATE.
        calendarSp = getSharedPreferences("TODO", 0);
        jid = RuixinApp.getInstance().getAccountName();
    }


    @Override
    protected void onDestroy() {
        calendarSp.edit().putBoolean("isSlideCalendar", false).commit();
        super.onDestroy();
    }

}
