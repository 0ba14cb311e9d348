package com.miveren.qixin.subapps.TODO.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.schedule.ScheduleDbManager;
import com.miveren.qixin.schedule.TodoCalendarManager;
import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.storage.db.entity.ScheduleEntity;
import com.miveren.qixin.subapps.TODO.utils.AlarmUtils;
import com.miveren.qixin.subapps.TODO.widget.CalendarRecyclerViewV3;
import com.miveren.qixin.subapps.TODO.widget.CalendarView.TODOEvent;
import com.miveren.qixin.subapps.TODO.widget.CalenderRecyclerViewAllAdapterV2;
import com.miveren.qixin.ui.base.BaseActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.rfutils.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TODOMainFragment extends Fragment {

    CalendarRecyclerViewV3 calendarRecyclerView;
    CalenderRecyclerViewAllAdapterV2 allAdapter;
    private static final String TAG = "TODOMainFragment";
    TextView showChooseDate;//下面recycleview展示的时间

    int todayYear; //当前时间
    int todayMonth;
    int todayDay;
    String jid;

    Calendar todayCalendar;
    /**
     * Zero-padded strings, a 4-digit year and 2-digit month and day (month "01" to "12"), compared
     * as text with formatted dates, so the padding must be kept.
     */
    String clickday, clickMonth, clickYear; //从calendar调回来的日期
    /**
     * False lists every pending entry; true lists only the entries of the clicked day.
     */
    boolean isDayData;  //当前是全部数据还是天数据

    ScheduleDbManager mManager;

    /**
     * This instance is handed to the adapter in initView, so it is cleared and refilled in place,
     * never replaced, and each change is followed by notifyDataSetChanged.
     */
    volatile List<ScheduleEntity> todoBeanList = new ArrayList<>();
    ExecutorService threadPools = Executors.newCachedThreadPool();
    private int pageNo = 1;
    /**
     * Page size sent to getCurrentDayTodoList; the load-more check uses the same 30 as a literal.
     */
    private int perpage = 30;
    /**
     * Used as the permission request code and checked again in onActivityResult.
     */
    private static final int TODO_PERIMISSION_CREATE_CODE = 1;    //创建权限
    Handler handler = new Handler();
    SharedPreferences calendarSp;
    String accountName;


    /**
     * Returns the _ID of the first system calendar whose ACCOUNT_NAME equals the app_name_channel
     * string, or creates one when no row matches. It also sets the accountName field, which
     * createCalendarAccount reads, so this method must run first.
     */
    private long createCalendarID() {
        ContentResolver cr = getActivity().getContentResolver();
        accountName = getResources().getString(AppResources.StringRes.app_name_channel);

        String[] projection = new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.ACCOUNT_NAME
        };
        Cursor cursor = cr.query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null, null);
        long calID = -1;
        while (cursor.moveToNext()) {
            String name = cursor.getString(1);
            if (name.equals(accountName)) {
                calID = cursor.getLong(0);
                LogUtils.d(TAG, "系统日历存在demo_todo账户：" + calID);
                return calID;
            }
        }
        // Reached only when no row matched, since a match returns from inside the loop.
        if (calID == -1) {
            calID = createCalendarAccount();
            LogUtils.d(TAG, "创建的demo_todo账户：" + calID);
        }
        return calID;

    }

    /**
     * 创建系统日历账户
     */
    private long createCalendarAccount() {

        // Inserts a local calendar owned by accountName and returns its row id, taken from the
        // last path segment of the inserted URI and parsed as a long.
        ContentResolver cr = getActivity().getContentResolver();
        //  ACCOUNT_TYPE_LOCAL == "LOCAL"
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.NAME, accountName);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, accountName);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFF5555);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.VISIBLE,1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.CAN_MODIFY_TIME_ZONE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 1);
        values.put(CalendarContract.Calendars.MAX_REMINDERS, 8);
        values.put(CalendarContract.Calendars.ALLOWED_REMINDERS, "0,1,4");
        values.put(CalendarContract.Calendars.ALLOWED_AVAILABILITY, "0,1,2");
        values.put(CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES, "0,1,2,3");

        // The calendar provider accepts inserts into Calendars only from a sync adapter, so the
        // URI carries CALLER_IS_SYNCADAPTER along with the account name and type.
        uri = uri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
        Uri calendarUri = cr.insert(uri, values);
        return Long.parseLong(calendarUri.getLastPathSegment());
    }


    public LinearLayout mWeekBar;

    private void initData() {
        if (isDayData) {  //天数据
            threadPools.execute(() -> {
                synchronized (TODOMainFragment.class) {
                    // The return value is not used; the rows are read back from mManager below.
                    TodoCalendarManager.getInstance(getActivity()).getCurrentDayTodoList(pageNo, perpage, jid, clickYear, clickMonth, clickday);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
                    Calendar calendar1 = Calendar.getInstance();
                    // Calendar months start at 0, so month "03" becomes 2. The hour and minute
                    // stay at the current time.
                    calendar1.set(Integer.parseInt(clickYear), Integer.parseInt(clickMonth) - 1, Integer.parseInt(clickday));

                    List<ScheduleEntity> tempData = new ArrayList<>();
                    List<String> timeData = new ArrayList<>();
                    Map<String, ScheduleEntity> timeMap = new HashMap<>();

                    List<ScheduleEntity> timeByDay = mManager.getAlertsByJidForDay(jid, calendar1);
                    for (int i = 0; i < timeByDay.size(); i++) {
                        ScheduleEntity bean = timeByDay.get(i);
                        String notificationArray = bean.getNotificationArray();
                        // notificationArray holds comma-separated reminder times in epoch
                        // milliseconds.
                        String[] array = notificationArray.split(",");
                        for (int j = 0; j < array.length; j++) {
                            String time = array[j];
                            calendar1.setTimeInMillis(Long.parseLong(time));
                            Date timeChange = calendar1.getTime();
                            // Formatted in the default time zone, so "same day" means the device's
                            // local date.
                            String formatData = simpleDateFormat.format(timeChange); //格式化结果：yyyyMMddHHmm
                            String year = formatData.substring(0, 4);
                            String month = formatData.substring(4, 6);
                            String day = formatData.substring(6, 8);
                            if (clickYear.equals(year) && clickMonth.equals(month) && clickday.equals(day)) {
                                // The index i keeps keys unique when two entries share a reminder
                                // time. The break adds an entry only once, keyed by its first
                                // matching time in array order.
                                timeData.add(time + "," + i);
                                timeMap.put(time + "," + i, bean);
                                break;
                            }
                        }
                    }

                    // A text sort. When all times have the same digit count it is a time sort:
                    // "1000,3" comes before "2000,0".
                    Collections.sort(timeData);
                    for (int i = 0; i < timeData.size(); i++) {
                        tempData.add(timeMap.get(timeData.get(i)));
                    }
                    // Items are appended, not replaced, so callers clear the list before calling
                    // initData.
                    // handler is bound to the looper of the thread that built the fragment, so
                    // list and adapter updates are posted back there.
                    handler.post(() -> {
                        todoBeanList.addAll(tempData);
                        allAdapter.notifyDataSetChanged();
                    });
                }
            });

        } else {
            threadPools.execute(() -> {
                synchronized (TODOMainFragment.class) {
                    // The return value is ignored; pending rows are read from mManager afterwards.
                    TodoCalendarManager.getInstance(getActivity()).getDefaultListTodo(jid);
                    List<ScheduleEntity> pendingList = mManager.getPendingAlertsByJid(jid);
                    handler.post(() -> {
                        todoBeanList.addAll(pendingList);
                        if (getActivity() != null) {
                            allAdapter.notifyDataSetChanged();
                            calendarRecyclerView.setAdapter((TODOMainActivityV2) getActivity());
                        }
                    });
                }

            });

        }
    }


    private void initLintener() {
        calendarRecyclerView.setOnCalendarMonthChangedListener(dateString -> {

            clickYear = dateString.substring(0, 4);
            clickMonth = dateString.substring(4, 6);
            clickday = "01";

            showChooseDate.setText(clickYear + "." + clickMonth + "." + clickday);

            threadPools.execute(() -> {
                Calendar calendar1 = Calendar.getInstance();
                calendar1.set(Integer.parseInt(clickYear), Integer.parseInt(clickMonth) - 1, Integer.parseInt(clickday));
                List<Long> strings = new ArrayList<>();
                strings.add(calendar1.getTimeInMillis());
                // Sends the month's first day as a JSON array of one millisecond value, such as
                // "[1234]". Unlike the other loads, this call does not take the class lock.
                String time = JSON.toJSONString(strings);
                TodoCalendarManager.getInstance(getActivity()).getDefaultListTodoWithWeek(RuixinApp.getInstance().getAccountName(), time, null);


            });

        });


        // Pull-to-refresh goes back to page 1 and replaces the whole list in the current mode,
        // then stops the swipe spinner if it is still showing.
        calendarRecyclerView.setRefreshListener(() -> {
            pageNo = 1;
            threadPools.execute(() -> {
                synchronized (TODOMainFragment.class) {
                    if (isDayData) {
                        TodoCalendarManager.getInstance(getActivity()).getCurrentDayTodoList(pageNo, perpage, jid, clickYear, clickMonth, clickday);
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Integer.parseInt(clickYear), Integer.parseInt(clickMonth) - 1, Integer.parseInt(clickday));
                        // Here the day's alerts are shown as returned, without the reminder-time
                        // filtering and sorting used in initData and onDateSelected.
                        List<ScheduleEntity> dayList = mManager.getAlertsByJidForDay(jid, calendar);
                        Log.e("test", "______refresh");
                        handler.post(() -> {
                            todoBeanList.clear();
                            todoBeanList.addAll(dayList);
                            allAdapter.notifyDataSetChanged();
                            if (calendarRecyclerView.getSwipe_layout().isRefreshing()) {
                                calendarRecyclerView.getSwipe_layout().setRefreshing(false);
                            }
                        });
                    } else {
                        TodoCalendarManager.getInstance(getActivity()).getDefaultListTodo(jid);
                        List<ScheduleEntity> pendingList = mManager.getPendingAlertsByJid(jid);
                        handler.post(() -> {
                            todoBeanList.clear();
                            todoBeanList.addAll(pendingList);
                            allAdapter.notifyDataSetChanged();
                            if (calendarRecyclerView.getSwipe_layout().isRefreshing()) {
                                calendarRecyclerView.getSwipe_layout().setRefreshing(false);
                            }
                        });
                    }
                }
            });

        });

        // This runs on the pool, and holds the lock during the fetch.
        calendarRecyclerView.setLoadMoreListener(() -> threadPools.execute(() -> {
            synchronized (TODOMainFragment.class) {
                // Fewer than 30 rows means the first page was not full, so no later page is
                // fetched.
                if (todoBeanList.size() < 30) {
                    return;
                }
                pageNo++;
                if (isDayData) {
                    // Day mode appends the next page returned by the manager.
                    List<ScheduleEntity> more = TodoCalendarManager.getInstance(getActivity()).getCurrentDayTodoList(pageNo, perpage, jid, clickYear, clickMonth, clickday);
                    Log.e("test", "______loadmore");
                    handler.post(() -> {
                        todoBeanList.addAll(more);
                        allAdapter.notifyDataSetChanged();
                    });
                } else {
                    // Pending mode replaces the list with the full result. pageNo still goes up,
                    // but this call does not take it.
                    List<ScheduleEntity> all = TodoCalendarManager.getInstance(getActivity()).getDefaultListTodo(jid);
                    handler.post(() -> {
                        todoBeanList.clear();
                        todoBeanList.addAll(all);
                        allAdapter.notifyDataSetChanged();
                    });
                }
            }

        }));

        // Selecting a day switches to day mode and rebuilds the list with the same reminder-time
        // filtering and sorting as initData.
        calendarRecyclerView.setOnCalendarViewItemClickListener(new CalendarRecyclerViewV3.OnCalendarViewItemClickListener() {

            @Override
            public void onDateSelected(String dateString, int position) {

                // Set on the main thread before the task is queued, so the worker reads the new
                // date.
                clickYear = dateString.substring(0, 4); //从calendar调回来的日期
                clickMonth = dateString.substring(4, 6);
                clickday = dateString.substring(6, 8);

                isDayData = true;
                pageNo = 1;
                // The adapter gets the mode and the date as "yyyyMMdd", for example "20240305".
                allAdapter.setDisplayData(isDayData, clickYear + clickMonth + clickday);
                showChooseDate.setText(clickYear + "." + clickMonth + "." + clickday);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
                Calendar calendar1 = Calendar.getInstance();
                // Made fresh for each selection and filled only by the task below.
                List<ScheduleEntity> tempData = new ArrayList<>();
                List<String> timeData = new ArrayList<>();
                Map<String, ScheduleEntity> timeMap = new HashMap<>();
                threadPools.execute(() -> {
                    synchronized (TODOMainFragment.class) {
                        TodoCalendarManager.getInstance(getActivity()).getCurrentDayTodoList(pageNo, perpage, jid, clickYear, clickMonth, clickday);
                        Log.e("test", "______dateselected");
                        if (tempData.size() == 0) {

                            calendar1.set(Integer.parseInt(clickYear), Integer.parseInt(clickMonth) - 1, Integer.parseInt(clickday));

                            List<ScheduleEntity> timeByDay = mManager.getAlertsByJidForDay(jid, calendar1);

                            for (int i = 0; i < timeByDay.size(); i++) {
                                ScheduleEntity bean = timeByDay.get(i);
                                String notificationArray = bean.getNotificationArray();
                                String[] array = notificationArray.split(",");

                                for (int j = 0; j < array.length; j++) {
                                    String s = array[j];

                                    calendar1.setTimeInMillis(Long.parseLong(array[j]));
                                    Date timeChange = calendar1.getTime();
                                    String formatData = simpleDateFormat.format(timeChange); //格式化结果：yyyyMMddHHmm
                                    String year = formatData.substring(0, 4);
                                    String month = formatData.substring(4, 6);
                                    String day = formatData.substring(6, 8);
                                    if (clickYear.equals(year) && clickMonth.equals(month) && clickday.equals(day)) {
                                        timeData.add(s + "," + i);
                                        timeMap.put(s + "," + i, bean);
                                        break;
                                    }

                                }
                            }
                            Collections.sort(timeData);
                            for (int i = 0; i < timeData.size(); i++) {
                                tempData.add(timeMap.get(timeData.get(i)));
                            }
                        }
                        // The clear and the refill run together on the main thread, so the list is
                        // never seen half rebuilt.
                        handler.post(() -> {
                            todoBeanList.clear();
                            todoBeanList.addAll(tempData);
                            allAdapter.notifyDataSetChanged();
                        });
                    }
                });


            }
        });
        // A plain click does nothing. A long press asks whether to delete the entry.
        calendarRecyclerView.setOnCalendarViewListItemClickListener(new CalendarRecyclerViewV3.OnCalendarViewListItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position, ScheduleEntity bean) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder, int position, ScheduleEntity bean) {
                RFDialog dialog = new RFDialog(getActivity());
                // Type 1 labels the entry "提醒" (reminder); any other type labels it "任务" (task).
                dialog.setContent("删除该" + (bean.getType() == 1 ? "提醒" : "任务"))
                        .setLeftButton("确定", v -> {
                            threadPools.execute(() -> TodoCalendarManager.getInstance(getActivity()).deleteTodo(bean, new StringResultCallback() {
                                @Override
                                public void success(String obj) {
                                    handler.post(() -> {
                                        allAdapter.removeItem(position);
                                        mManager.deleteByCalendar(bean);
                                        AlarmUtils.deleteSystemCalendarAlarm(bean);
                                        dialog.close();
                                        EventBus.getDefault().post(new TODOEvent());
                                    });
                                }

                                @Override
                                public void failure(String errMsg) {

                                }
                            }));
                        })
                        .setRightButton("取消", v -> dialog.close())
                        .show();
            }
        });


    }


    /**
     * Runs on the pool because the calendar provider query and insert block. It looks up or
     * creates the calendar only when no id is stored, then saves it with apply.
     */
    private void initSystemCalendarAccount() {
        threadPools.execute(new Runnable() {
            @Override
            public void run() {
                long calID = calendarSp.getLong("calID", -1);
                if (calID == -1) {
                    calID = createCalendarID();
                    calendarSp.edit().putLong("calID", calID).apply();
                } else {
                    LogUtils.d(TAG, "SharePerfence已经存在示例账户：" + calID);
                }
            }
        });
    }


    private void initView(View view) {
        mWeekBar = view.findViewById(AppResources.IdRes2.week_bar_v2);
        calendarRecyclerView = view.findViewById(AppResources.IdRes2.calendar_recyclerview);

        showChooseDate = view.findViewById(AppResources.IdRes2.choose_date);

        todayCalendar = Calendar.getInstance();
        todayYear = todayCalendar.get(Calendar.YEAR);
        todayMonth = todayCalendar.get(Calendar.MONTH) + 1;
        todayDay = todayCalendar.get(Calendar.DAY_OF_MONTH);

        // Pads single digits, so month 3 shows as "03".
        String month = (todayMonth < 10) ? "0" + todayMonth : String.valueOf(todayMonth);
        String day = (todayDay < 10) ? "0" + todayDay : String.valueOf(todayDay);
        showChooseDate.setText(String.valueOf(todayYear) + "." + month + "." + day);

        isDayData = false;


        allAdapter = new CalenderRecyclerViewAllAdapterV2(getActivity().getApplicationContext(), getActivity(), todoBeanList);

        calendarRecyclerView.setCalendarRecyclerViewAdapter(allAdapter);


        initLintener();
        initWeekBar();

        // Assigned here, before onActivityCreated calls initSystemCalendarAccount, which reads it.
        calendarSp = getActivity().getSharedPreferences("TODO", Context.MODE_PRIVATE);

    }


    /**
     * Adds one centered, equal-weight TextView per string in the week array, so the labels share
     * the bar's width evenly. Both colour branches use the same colour.
     */
    private void initWeekBar() {
        String[] weekDays = getResources().getStringArray(AppResources.ArrayRes.week);
        for (int i = 0; i < weekDays.length; i++) {
            String text = weekDays[i];

            TextView view = new TextView(getActivity());
            view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            view.setText(text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            if (i == 0 || i == weekDays.length - 1) {
                view.setTextColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.ruixin_blue));
            } else {
                view.setTextColor(ContextCompat.getColor(getActivity(), AppResources.ColorRes.ruixin_blue));
            }
            view.setGravity(Gravity.CENTER);
            mWeekBar.addView(view);
        }
    }


    /**
     * On API 23 and later the account is set up only when requestPermission returns true. Older
     * versions grant the permission at install, so setup runs directly.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean b = ((BaseActivity) getActivity()).permissionManage.requestPermission(Manifest.permission.WRITE_CALENDAR, TODO_PERIMISSION_CREATE_CODE);
            if (b) {
                initSystemCalendarAccount();
            }
        } else {
            initSystemCalendarAccount();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EventBus.getDefault().post(new TODOEvent());
        if (requestCode == TODO_PERIMISSION_CREATE_CODE && resultCode == Activity.RESULT_OK) {
            if (todoBeanList.size() != 0) {
                todoBeanList.clear();
            }
            initData();
        }
    }

    /**
     * jid and mManager are set before initData, because its worker reads both. The first load
     * starts here, before the view is created.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jid = RuixinApp.getInstance().getAccountName();
        mManager = new ScheduleDbManager(getActivity());
        pageNo = 1;
        if (todoBeanList.size() != 0) {
            todoBeanList.clear();
        }
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the framework adds the returned view
        // itself.
        View view = inflater.inflate(AppResources.LayoutRes2.fragment_todomain, container, false);
        initView(view);
        return view;
    }
}
