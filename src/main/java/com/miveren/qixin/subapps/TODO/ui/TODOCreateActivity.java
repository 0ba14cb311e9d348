package com.miveren.qixin.subapps.TODO.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.todo.manager.ITodoUpdatOperate;
import com.miveren.qixin.schedule.ScheduleDbManager;
import com.miveren.qixin.schedule.TodoCalendarManager;
import com.miveren.qixin.storage.db.entity.ScheduleEntity;
import com.miveren.qixin.subapps.TODO.adapter.CreateTODOAdapter;
import com.miveren.qixin.subapps.TODO.service.TODOAlarmService;
import com.miveren.qixin.subapps.TODO.utils.AlarmUtils;
import com.miveren.qixin.subapps.TODO.widget.CalendarView.CalendarHelper;
import com.miveren.qixin.subapps.TODO.widget.OnRecyclerItemClickListener;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;
import com.miveren.rfutils.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TODOCreateActivity extends BaseFingerprintActivity implements View.OnClickListener {

    private static final String TAG = "TODOCreateActivity";
    /**
     * Permission request codes; permissionGranted uses them to know whether to set up the calendar
     * account (1) or to resume the Done action (2).
     */
    private static final int TODO_PERIMISSION_CREATE_CODE = 1;
    private static final int TODO_PERIMISSION_WRITE_CODE = 2;
    /**
     * Handler message codes; these are a separate namespace from the permission codes, so the
     * shared value 1 does not clash.
     */
    private static final int TODO_ADD_SYSTEM_CALENDAR_DONE = 1;
    private static final int TODO_DELETE_SYSTEM_CALENDAR_DONE = 3;
    private static final int TODO_ADD_SQLITE_DONE = 2;
    /**
     * Limit checked against calculateWordLength, not against the raw character count;
     * setLastWordCount shows the remaining amount.
     */
    private static final int MAX_WORD_COUNT = 50;

    /**
     * 界面相关元素
     */
    private EditText createTitleEdittext;
    private RecyclerView createTodoContentRecyclerview;
    RelativeLayout todoCancel, todoDone, todoDelete;
    TextView tvWordNumberWatcher;


    /**
     * Value -1 means a new to-do; any other value selects the stored entity to edit and switches
     * several branches (delete button, update instead of insert, old calendar events removed).
     */
    long todoID;
    /**
     * Taken from the intent extra with -1 as default; the calendar ID actually used for events
     * comes from the calID preference instead.
     */
    long calendarID;
    String from;
    String title;
    int type;
    /**
     * Kind of source content: 1 carries share fields, 2 a mail id in source, 3 a meeting id; 0
     * means plain and makes the finish path toast instead of showing a dialog.
     */
    int contentID;
    String source;
    String pubsubAvatar;
    String pubsubName;
    String sharePic;
    String shareSummary;

    //会议相关
    String meetingID;
    int meetingstate;
    String state;
    String pageFlag;


    /**
     * Turns millisecond times into yyyyMMddHHmm strings; addSystemCalenderAlarm parses the result
     * back as a long.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
    List<Long> notificationList = new ArrayList<>();


    //系统日历相关
    String accountName;
    /**
     * Private preferences file holding the device calendar ID under the key calID, with -1 meaning
     * not created yet.
     */
    private SharedPreferences calendarSp;

    /**
     * Progress dialog shown while saving or deleting; it is dismissed in mHandler or in a failure
     * callback, which is why those paths check it for null and showing.
     */
    private RFProgressDialog mDialog;
    CreateTODOAdapter mAdapter;
    ScheduleDbManager mManager;
    /**
     * Runs the calendar account setup, the server save and the server delete off the main thread.
     */
    private ExecutorService fixedThreadPool = Executors.newFixedThreadPool(3);

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * worker-thread callbacks post here to touch views and finish the screen.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Sent nowhere in this class; it is accepted and ignored.
                case TODO_ADD_SQLITE_DONE:
                    break;
                case TODO_ADD_SYSTEM_CALENDAR_DONE:
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // The saved to-do's reminders are set with the others of the day.
                    startService(new Intent(TODOCreateActivity.this, TODOAlarmService.class));

                    // Edit mode: the toast shows only when the Done button is visible, which
                    // happens after the user changed the title or removed a reminder.
                    if (todoID != -1) {
                        if (todoDelete.getVisibility() != View.VISIBLE) {
                            Toast.makeText(getApplicationContext(), AppResources.StringRes.todo_change_succesfull_alert_text_2, Toast.LENGTH_SHORT).show();
                        }
                        setResult(Activity.RESULT_OK);
                        finish();
                        overridePendingTransition(AppResources.AnimRes2.alpha_in, AppResources.AnimRes2.slide_bottom_out);
                    } else {
                        // New to-do from shared content: the activity stays open behind the dialog
                        // and finishes only when OK is pressed, while the transition is still set
                        // right away.
                        if (contentID != 0) {
                            new RFSingleButtonDialog(TODOCreateActivity.this)
                                    .setContent(getResources().getString(AppResources.StringRes.todo_create_succesfull_alert_text))
                                    .setNegativeButton(getResources().getString(AppResources.StringRes.todo_ok), onClickListener1 ->
                                            {
                                                setResult(Activity.RESULT_OK);
                                                finish();
                                            }
                                    )
                                    .show();
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(AppResources.StringRes.todo_create_succesfull_alert_text_2), Toast.LENGTH_SHORT).show();
                            setResult(Activity.RESULT_OK);
                            finish();
                        }

                        overridePendingTransition(AppResources.AnimRes2.alpha_in, AppResources.AnimRes2.slide_bottom_out);
                    }
                    break;
                case TODO_DELETE_SYSTEM_CALENDAR_DONE:
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }

                    // The toast depends on the Delete button still being visible, i.e. no edit was
                    // made before deleting.
                    if (todoDelete.getVisibility() == View.VISIBLE) {
                        Toast.makeText(getApplicationContext(), getResources().getString(AppResources.StringRes.todo_delete_succesfull_alert_text_2), Toast.LENGTH_SHORT).show();
                    }

                    setResult(Activity.RESULT_OK);
                    finish();
                    overridePendingTransition(AppResources.AnimRes2.alpha_in, AppResources.AnimRes2.slide_bottom_out);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        calendarID = intent.getLongExtra("calendarID", -1);
        todoID = intent.getIntExtra("todoID", -1);
        contentID = getIntent().getIntExtra("contentID", 0);
        mManager = new ScheduleDbManager(this);
        calendarSp = getSharedPreferences("TODO", Context.MODE_PRIVATE);

        if (todoID != -1) {
            // Edit mode restores everything from the local row; getNotificationArray is split on
            // commas and each part must parse as a long, or parseLong throws and onCreate fails.
            ScheduleEntity oldEntity = mManager.getByTodoId(todoID);
            String[] notificationArray = oldEntity.getNotificationArray().split(",");
            title = oldEntity.getTitle();
            contentID = oldEntity.getContentID();
            source = oldEntity.getSource();
            type = oldEntity.getType();

            switch (contentID) {
                case 1:
                    pubsubAvatar = oldEntity.getPubsubAvatar();
                    pubsubName = oldEntity.getPubsubName();
                    shareSummary = oldEntity.getShareSummary();
                    sharePic = oldEntity.getSharePic();
                    break;
                case 2:
                    break;
                case 3:
                    meetingID = oldEntity.getMeetingID();
                    break;
            }
            // The list is emptied first so that the stored reminders are the only entries.
            if (notificationList.size() != 0) {
                notificationList.clear();
            }
            for (int i = 0; i < notificationArray.length; i++) {
                notificationList.add(Long.parseLong(notificationArray[i]));
            }
        } else {
            switch (contentID) {
                case 1:
                    //分享
                    title = getIntent().getStringExtra("title");
                    if (title.length() > 50) {
                        title = title.substring(0, 50);
                    }
                    // Each content kind defaults type to 1 when the extra is missing; the delete
                    // dialog reads type 1 as a reminder and any other value as a task.
                    type = getIntent().getIntExtra("type", 1);

                    pubsubName = getIntent().getStringExtra("pubsubName");
                    pubsubAvatar = getIntent().getStringExtra("pubsubAvatar");
                    shareSummary = getIntent().getStringExtra("shareSummary");
                    sharePic = getIntent().getStringExtra("sharePic");
                    source = getIntent().getStringExtra("source");
                    break;
                case 2:
                    //邮件
                    title = getIntent().getStringExtra("title");
                    if (title.length() > 50) {
                        title = title.substring(0, 50);
                    }
                    source = getIntent().getStringExtra("mailId");
                    type = getIntent().getIntExtra("type", 1);
                    break;
                case 3:

                    title = getIntent().getStringExtra("title");
                    if (title.length() > 50) {
                        title = title.substring(0, 50);
                    }
                    meetingID = getIntent().getStringExtra("meetingID");
                    state = getIntent().getStringExtra("state");
                    meetingstate = getIntent().getIntExtra("meetingstate", 0);
                    pageFlag = getIntent().getStringExtra("pageFlag");
                    type = getIntent().getIntExtra("type", 1);
                    break;
                default:
                    type = 1;
                    break;
            }
            Calendar calendar = Calendar.getInstance(); //设置当前的日期，获取从1970年1月1日至设置日期中间相差的毫秒数
            // The first reminder is either the selected day at the current hour and minute or, if
            // that moment has already passed or no day was given, the current time; a parse
            // failure is only logged and leaves the list empty.
            String selectDate = getIntent().getStringExtra("selectDate");
            if (!TextUtils.isEmpty(selectDate)) {
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                // Hour and minute are padded to two digits, e.g. 9:05 becomes "0905", before being
                // appended to selectDate.
                String hourStr = hour < 10 ? "0" + hour : String.valueOf(hour);
                int minute = calendar.get(Calendar.MINUTE);
                String minutStr = minute < 10 ? "0" + minute : String.valueOf(minute);
                selectDate += hourStr + minutStr;
                try {
                    Date date = CalendarHelper.YEAR_MONTH_DAY_FORMAT.parse(selectDate);
                    // Example: a selected day earlier than today gives a time before now, so the
                    // current time is used instead.
                    if (date.getTime() >= calendar.getTimeInMillis()) {
                        notificationList.add(date.getTime());
                    } else {
                        notificationList.add(calendar.getTimeInMillis());
                    }
                } catch (ParseException e) {
                    LogUtils.error(e);
                }
            } else {
                notificationList.add(calendar.getTimeInMillis());
            }

        }
        // Views must be built before the listeners are attached; initView also calls setText on
        // the title before initListener adds its TextWatcher, so filling the title does not switch
        // the Delete button to Done.
        initView();
        initListener();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//申請日歷的權限
            if (permissionManage.requestPermission(Manifest.permission.WRITE_CALENDAR, TODO_PERIMISSION_CREATE_CODE)) {
                initSystemCalendarAccount();
            }
        } else {
            initSystemCalendarAccount();
        }
    }


    /**
     * Ensures a calendar ID is cached: a cached value is kept as is, otherwise createCalendarID
     * finds or creates the account and the result is stored asynchronously with apply.
     */
    private void initSystemCalendarAccount() {
        fixedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                long calID = calendarSp.getLong("calID", -1);
                if (calID == -1) {
                    calID = createCalendarID();
                    calendarSp.edit().putLong("calID", calID).apply();
                } else {
                    LogUtils.info(TAG, "SharePerfence已经存在Acme账户：" + calID);
                }
            }
        });
    }


    /**
     * setContentView must come before every findViewById; setLastWordCount runs only after
     * tvWordNumberWatcher is found, because it writes to it.
     */
    private void initView() {
        setContentView(AppResources.LayoutRes2.activity_todo_create);
        createTitleEdittext = findViewById(AppResources.IdRes2.todo_create_edit_text_title);
        // Multi-line input capped at three visible lines, with the keyboard hidden when the screen
        // opens.
        createTitleEdittext.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        createTitleEdittext.setSingleLine(false);
        createTitleEdittext.setHorizontallyScrolling(false);
        createTitleEdittext.setMaxLines(3);
        createTitleEdittext.setText(TextUtils.isEmpty(title) ? "" : title);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        createTodoContentRecyclerview = findViewById(AppResources.IdRes2.todo_create_recycler_view);
        todoCancel = findViewById(AppResources.IdRes2.todo_create_cancel);
        todoDone = findViewById(AppResources.IdRes2.todo_create_done);
        todoDelete = findViewById(AppResources.IdRes2.todo_create_delete);
        tvWordNumberWatcher = findViewById(AppResources.IdRes2.todo_tv_word_number_watcher);
        setLastWordCount();
        // Edit mode starts with Delete shown and Done hidden; any change flips them through
        // setDisplayDoneBtn.
        if (todoID != -1) {
            setDisplayDeleteBtn();
        } else {
            setDisplayDoneBtn();
        }

        createTodoContentRecyclerview.setHasFixedSize(true);
        // 使用默认的ItemAnimator
        createTodoContentRecyclerview.setItemAnimator(new DefaultItemAnimator());
        // 线性布局
        createTodoContentRecyclerview.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
        // 自定义的Adapter
        mAdapter = new CreateTODOAdapter(getApplicationContext(), TODOCreateActivity.this, notificationList);
        createTodoContentRecyclerview.setAdapter(mAdapter);
    }


    private void initListener() {
        todoCancel.setOnClickListener(this);
        todoDone.setOnClickListener(this);
        todoDelete.setOnClickListener(this);
        createTitleEdittext.setOnClickListener(this);
        createTodoContentRecyclerview.addOnItemTouchListener(new OnRecyclerItemClickListener(createTodoContentRecyclerview) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder) {

            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position) {
                // The last adapter position is not offered for deletion; a long press there does
                // nothing.
                if (mAdapter.getItemCount() - 1 == position) {
                    return;
                }
                RFDialog deleteDialog = new RFDialog(TODOCreateActivity.this);
                deleteDialog.setContent(getString(AppResources.StringRes.todo_alarm_delete_info)).setLeftButton(getString(AppResources.StringRes.todo_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After a removal the form counts as changed, so Done replaces Delete.
                        mAdapter.removeItem(position);
                        mAdapter.notifyDataSetChanged();
                        deleteDialog.close();
                        setDisplayDoneBtn();
                    }
                }).setRightButton(getString(AppResources.StringRes.todo_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.close();
                    }
                }).show();

            }
        });


        createTitleEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change counts as an edit and brings back the Done button.
                setDisplayDoneBtn();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The remaining count is refreshed after the change, when the text is final.
                setLastWordCount();
            }
        });
    }


    /**
     * Splits the reminders into one schedule per calendar day and stores each in the device
     * calendar through AlarmUtils and in the local database; in edit mode the old row and its
     * calendar alarms are deleted afterwards.
     */
    private void saveAlertWithMultiple() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        Calendar calendar = Calendar.getInstance();
        Set<String> dateSet = new TreeSet<>();
        for (int i = 0; i < notificationList.size(); i++) {
            calendar.setTimeInMillis(notificationList.get(i));
            // The day key joins year, zero-based month and day without padding, e.g. 5 March 2024
            // gives "202425"; the TreeSet keeps one entry per key in string order.
            int year = calendar.get(Calendar.YEAR);//获取年份
            int month = calendar.get(Calendar.MONTH);//获取月份
            int day = calendar.get(Calendar.DAY_OF_MONTH);//获取日
            String yearStr = String.valueOf(year);
            String monthStr = String.valueOf(month);
            String dayStr = String.valueOf(day);
            dateSet.add(yearStr + monthStr + dayStr);
        }

        Iterator it = dateSet.iterator();
        while (it.hasNext()) {
            List<Long> alertList = new ArrayList();
            String key = (String) it.next();
            // Collects every reminder whose day key matches the current key, then sorts them so
            // that the first and last entries give the first and last alert times.
            for (int i = 0; i < notificationList.size(); i++) {
                calendar.setTimeInMillis(notificationList.get(i));
                int year = calendar.get(Calendar.YEAR);//获取年份
                int month = calendar.get(Calendar.MONTH);//获取月份
                int day = calendar.get(Calendar.DAY_OF_MONTH);//获取日
                String yearStr = String.valueOf(year);
                String monthStr = String.valueOf(month);
                String dayStr = String.valueOf(day);
                String date = yearStr + monthStr + dayStr;
                if (key.equals(date)) {
                    alertList.add(notificationList.get(i));
                }
            }
            sortedList(alertList);
            String notificationArray = JSON.toJSONString(alertList);
            ScheduleEntity entity = new ScheduleEntity();
            entity.setTitle(title);
            Calendar c = Calendar.getInstance(); //设置当前的日期，获取从1970年1月1日至设置日期中间相差的毫秒数
            entity.setCreateTime(format.format(c.getTimeInMillis()));
            c.setTimeInMillis(alertList.get(0));
            // Stored as a yyyyMMddHHmm number, e.g. 9:30 on 5 March 2024 gives 202403050930.
            entity.setFirstAlertTime(Long.parseLong(format.format(c.getTime())));
            c.setTimeInMillis(alertList.get(alertList.size() - 1));
            entity.setLastAlertTime(Long.parseLong(format.format(c.getTime())));
            entity.setNotificationArray(notificationArray);
            entity.setContentID(contentID);
            entity.setType(type);
            entity.setSource(source);

            switch (contentID) {
                case 1:
                    entity.setPubsubAvatar(pubsubAvatar);
                    entity.setPubsubName(pubsubName);
                    entity.setSharePic(sharePic);
                    entity.setShareSummary(shareSummary);
                    break;
                case 2:
                    break;
                case 3:
                    entity.setMeetingID(meetingID);
                    break;
            }
            String eventIDArray = AlarmUtils.addSystemCalenderAlarm(entity);
            entity.setEventIDArray(eventIDArray);
            mManager.insertSchedule(entity);
        }
        if (todoID != -1) {
            ScheduleEntity scheduleEntity = mManager.getByTodoId(todoID);
            AlarmUtils.deleteSystemCalendarAlarm(scheduleEntity);
            mManager.deleteByTodoId(todoID);
        }
    }

    /**
     * Fills the entity from the form state with the times in milliseconds, then sends it to the
     * server on the pool; on status 200 the returned entity goes to addSystemCalenderAlarm,
     * otherwise the UI thread shows a failure dialog, hides the progress and re-enables Done.
     */
    private void saveAlertWithSingle(ScheduleEntity entity) {
        Calendar c = Calendar.getInstance();
        sortedList(notificationList);
        String notificationArray = JSON.toJSONString(notificationList);
        // createTime is stored as a millisecond string here; addSystemCalenderAlarm parses the
        // server's createTime as a long and reformats it.
        entity.setCreateTime(String.valueOf(c.getTimeInMillis()));
        c.setTimeInMillis(notificationList.get(0));
        entity.setFirstAlertTime(c.getTimeInMillis());
        c.setTimeInMillis(notificationList.get(notificationList.size() - 1));
        entity.setLastAlertTime(c.getTimeInMillis());
        entity.setNotificationArray(notificationArray);
        entity.setContentID(contentID);
        entity.setType(type);
        entity.setSource(source);

        switch (contentID) {
            case 1:
                entity.setPubsubAvatar(pubsubAvatar);
                entity.setPubsubName(pubsubName);
                entity.setSharePic(sharePic);
                entity.setShareSummary(shareSummary);
                break;
            case 2:
                break;
            case 3:
                entity.setMeetingID(meetingID);
                break;
        }

        fixedThreadPool.execute(() ->
        {
            if (todoID == -1) {
                TodoCalendarManager.getInstance(TODOCreateActivity.this).insertTodo(entity, new ITodoUpdatOperate() {
                    @Override
                    public void onTodoUpdate(int status, String Msg) {
                        if (status != 200) {
                            runOnUiThread(() -> {
                                RFSingleButtonDialog dialog = new RFSingleButtonDialog(TODOCreateActivity.this);
                                dialog.setContent(getResources().getString(AppResources.StringRes.create_fail))
                                        .setNegativeButton(getString(AppResources.StringRes.todo_no), null)
                                        .show();
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                todoDone.setEnabled(true);
                            });
                            LogUtils.info(TAG, "创建TODO失败\tstatus=" + status + "\tmsg=" + Msg);
                            return;
                        }
                        LogUtils.info(TAG, "创建TODO成功");
                        // The server reply text is parsed as the saved entity; calendar writes and
                        // the local save use it rather than the entity sent.
                        addSystemCalenderAlarm(JSON.parseObject(Msg, ScheduleEntity.class));
                    }
                });
            } else {
                entity.setTodoID((int) todoID);
                TodoCalendarManager.getInstance(TODOCreateActivity.this).updateTodo(entity, new ITodoUpdatOperate() {
                    @Override
                    public void onTodoUpdate(int status, String Msg) {
                        if (status != 200) {
                            runOnUiThread(() -> {
                                RFSingleButtonDialog dialog = new RFSingleButtonDialog(TODOCreateActivity.this);
                                dialog.setContent(getResources().getString(AppResources.StringRes.create_fail))
                                        .setNegativeButton(getString(AppResources.StringRes.todo_no), null)
                                        .show();
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                todoDone.setEnabled(true);
                            });
                            LogUtils.info(TAG, "修改TODO失败\tstatus=" + status + "\tmsg=" + Msg);
                            return;
                        }
                        LogUtils.info(TAG, "修改TODO成功");
                        addSystemCalenderAlarm(JSON.parseObject(Msg, ScheduleEntity.class));
                    }
                });
            }
        });
    }


    /**
     * 创建系统日历账户,返回日历的ID
     */
    private long createCalendarID() {
        // Looks up an existing calendar whose account name equals the app's channel name and
        // returns its _ID; only when none matches is a new local account created.
        long calID = -1;
        accountName = getResources().getString(AppResources.StringRes.app_name_channel);
        String[] projection = new String[]
                {
                        CalendarContract.Calendars._ID,                  //0
                        CalendarContract.Calendars.ACCOUNT_NAME,      //1
                };
        // The first two projected columns are read by index below: 0 is _ID and 1 is ACCOUNT_NAME.
        Cursor cursor = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection,
                null, null, null, null);
        while (cursor.moveToNext()) {
            if (accountName.equals(cursor.getString(1))) {
                calID = cursor.getLong(0);
                LogUtils.info(TAG, "系统日历存在acme_todo账户：" + calID);
                break;
            }
        }
        if (calID == -1) {
            calID = createCalendarAccount();
            LogUtils.info(TAG, "创建的acme_todo账户：" + calID);
        }

        return calID;
    }

    /**
     * 创建新账户，返回创建的Id实例
     */
    private long createCalendarAccount() {
        // Inserts a local calendar and returns its ID, read from the last path segment of the
        // inserted row's URI.
        Uri result;
        ContentResolver contentResolver = this.getContentResolver();
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.NAME, accountName);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, accountName);

        // Remaining columns fix the calendar's color, owner access, visibility, time zone and the
        // reminder, availability and attendee options it accepts.
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 16733525);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.CAN_MODIFY_TIME_ZONE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 1);
        values.put(CalendarContract.Calendars.MAX_REMINDERS, 8);
        values.put(CalendarContract.Calendars.ALLOWED_REMINDERS, "0,1,4");
        values.put(CalendarContract.Calendars.ALLOWED_AVAILABILITY, "0,1,2");
        values.put(CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES, "0,1,2,3");
        // Writing to the Calendars table requires acting as a sync adapter, which is why the
        // caller flag and the matching account name and type are added to the URI.
        uri = uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        result = contentResolver.insert(uri, values);
        long calID = Long.parseLong(result.getLastPathSegment());
        return calID;
    }


    @SuppressLint("MissingPermission")
    final void addSystemCalenderAlarm(ScheduleEntity mEntity) {
        // Each time is parsed or read as epoch milliseconds and reformatted; this must happen
        // before the local save so that the stored row holds the formatted values.
        mEntity.setCreateTime(sdf.format(Long.parseLong(mEntity.getCreateTime())));
        mEntity.setFirstAlertTime(Long.parseLong(sdf.format(mEntity.getFirstAlertTime())));
        mEntity.setLastAlertTime(Long.parseLong(sdf.format(mEntity.getLastAlertTime())));

        List<Long> eventIDList = new ArrayList<>();
        long calID = calendarSp.getLong("calID", -1);

        //--------------------------------------------添加事件--------------------------------------------
        ContentResolver contentResolver = this.getContentResolver();
        ContentValues values;
        Uri eventUri;

        // When no calendar ID is cached yet, one is created here and written with commit, which
        // stores it synchronously before the events that use it are inserted.
        if (calID == -1) {
            calID = createCalendarAccount();
            calendarSp.edit().putLong("calID", calID).commit();
        }

        String[] notificationArray = mEntity.getNotificationArray().split(",");
        String title = mEntity.getTitle();
        for (int i = 0; i < notificationArray.length; i++) {
            String startTime = notificationArray[i];
            // Each event lasts one minute, e.g. a start of 1700000000000 gives an end of
            // 1700000060000.
            long endTime = Long.parseLong(startTime) + 60 * 1000;//结束时间比开始时间多1分钟
            values = new ContentValues();
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.CALENDAR_ID, calID);

            values.put(CalendarContract.Events.DTSTART, startTime);
            values.put(CalendarContract.Events.DTEND, endTime);

            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            eventUri = contentResolver.insert(CalendarContract.Events.CONTENT_URI, values);
            long eventId = Long.parseLong(eventUri.getLastPathSegment());

            values.clear();

            // A reminder of 0 minutes with the alert method makes the calendar notify at the
            // event's start time.
            ContentValues reminderValues = new ContentValues();
            reminderValues.put(CalendarContract.Reminders.MINUTES, 0);
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);


            contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
            eventIDList.add(eventId);
            reminderValues.clear();
        }


        // The new events are inserted before the old ones are deleted, using the eventIDArray
        // still stored in the local row.
        if (todoID != -1) {
            ScheduleEntity scheduleEntity = mManager.getByTodoId(todoID);
            deleteSystemCalendarAlarmWithOutHandler(scheduleEntity);
        }

        // Event IDs are joined with commas and no trailing comma, e.g. 101 and 102 become
        // "101,102"; this is the format the delete methods split.
        StringBuilder eventIDArray = new StringBuilder();
        for (int i = 0; i < eventIDList.size(); i++) {
            eventIDArray.append(eventIDList.get(i));
            if (i != eventIDList.size() - 1) {
                eventIDArray.append(",");
            }
        }

        mEntity.setEventIDArray(eventIDArray.toString());
        if (mManager.getByTodoId(todoID) != null) {
            mEntity.setCalendarID(mManager.getByTodoId(todoID).getCalendarID());
            mManager.updateSchedule(mEntity);
        } else {
            mManager.insertSchedule(mEntity);
        }

        mHandler.sendEmptyMessage(TODO_ADD_SYSTEM_CALENDAR_DONE);
    }


    public void deleteSystemCalendarAlarm(ScheduleEntity scheduleEntity) {
        ContentResolver contentResolver = getApplicationContext().getContentResolver();
        String[] eventIDArray = scheduleEntity.getEventIDArray().split(",");
        for (int i = 0; i < eventIDArray.length; i++) {
            long eventId = Long.parseLong(eventIDArray[i]);
            contentResolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
            contentResolver.delete(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(eventId)});
        }

        mHandler.sendEmptyMessage(TODO_DELETE_SYSTEM_CALENDAR_DONE);
    }

    /**
     * Same deletions without posting, so that addSystemCalenderAlarm can replace old events and
     * still send its own completion message.
     */
    public void deleteSystemCalendarAlarmWithOutHandler(ScheduleEntity scheduleEntity) {
        ContentResolver contentResolver = getApplicationContext().getContentResolver();
        String[] eventIDArray = scheduleEntity.getEventIDArray().split(",");
        for (int i = 0; i < eventIDArray.length; i++) {
            long eventId = Long.parseLong(eventIDArray[i]);
            contentResolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
            contentResolver.delete(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(eventId)});
        }
    }

    /**
     * @Description: 自定义的排序， 将所有添加的提醒按时间从小到大排序
     */
    private void sortedList(List<Long> list) {
        // Sorts ascending by the natural order of Long, changing the list that was passed in.
        Collections.sort(list);
    }


    /**
     * Done and Delete share the same place in the layout; exactly one is visible, and INVISIBLE
     * keeps the other's space.
     */
    public void setDisplayDoneBtn() {
        todoDone.setVisibility(View.VISIBLE);
        todoDelete.setVisibility(View.INVISIBLE);
    }

    public void setDisplayDeleteBtn() {
        todoDone.setVisibility(View.INVISIBLE);
        todoDelete.setVisibility(View.VISIBLE);
    }

    /**
     * Each failed check re-enables Done, which onClick disabled; on success the button stays
     * disabled until the save fails or the screen closes.
     */
    private void todoDone() {
        String createContent = createTitleEdittext.getText().toString().trim();
        if (TextUtils.isEmpty(createContent)) {
            Toast.makeText(getApplicationContext(), getResources().getString(AppResources.StringRes.todo_alarm_not_nullable), Toast.LENGTH_LONG).show();
            todoDone.setEnabled(true);
        } else if (getInputWordCount() > MAX_WORD_COUNT) {
            RFSingleButtonDialog dialog = new RFSingleButtonDialog(TODOCreateActivity.this);
            dialog.setContent(getResources().getString(AppResources.StringRes.todo_edittext_textsize_max_alert))
                    .setNegativeButton(getResources().getString(AppResources.StringRes.todo_ok), null);
            dialog.show();
            todoDone.setEnabled(true);
        } else if ((notificationList = mAdapter.getTODORemindDate()).size() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(AppResources.StringRes.todo_alarm_no_alarm_date), Toast.LENGTH_LONG).show();
            todoDone.setEnabled(true);
        } else {
            mDialog = new RFProgressDialog(TODOCreateActivity.this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            ScheduleEntity scheduleEntity = new ScheduleEntity();
            scheduleEntity.setTitle(createContent);
            // Only the title and account name are set here; saveAlertWithSingle fills in the rest
            // from the activity fields.
            scheduleEntity.setJid(RuixinApp.getInstance().getAccountName());
            saveAlertWithSingle(scheduleEntity);

        }
    }


    @Override
    protected void onDestroy() {
        // shutdown stops new tasks being accepted but lets tasks already queued run to completion.
        fixedThreadPool.shutdown();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.IdRes2.todo_create_cancel) {
            finish();
            // Closing an edited to-do slides sideways, while closing a new one fades in and slides
            // down.
            if (todoID != -1) {
                overridePendingTransition(AppResources.AnimRes2.slide_left_in, AppResources.AnimRes2.slide_left_out);
            } else {
                overridePendingTransition(AppResources.AnimRes2.alpha_in, AppResources.AnimRes2.slide_bottom_out);
            }
        } else if (v.getId() == AppResources.IdRes2.todo_create_done) {
            hideKeyboard();
            // Disabling Done first blocks repeated taps while permission, validation and the
            // server request are pending.
            todoDone.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissionManage.requestPermission(Manifest.permission.WRITE_CALENDAR, TODO_PERIMISSION_WRITE_CODE)) {
                    todoDone();
                }
            } else {
                todoDone();
            }
        } else if (v.getId() == AppResources.IdRes2.todo_create_delete) {

            // The entity is loaded on the main thread before the worker starts, and the progress
            // message depends on its type.
            ScheduleEntity scheduleEntity = mManager.getByTodoId(todoID);

            mDialog = new RFProgressDialog(this);
            mDialog.setMessage("删除" + ((scheduleEntity.getType() == 1) ? "提醒" : "任务") + "中...");
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            fixedThreadPool.execute(() ->
            {
                TodoCalendarManager.getInstance(TODOCreateActivity.this).deleteTodo(scheduleEntity, new ITodoUpdatOperate() {
                    @Override
                    public void onTodoUpdate(int status, String responseMsg) {
                        if (status != 200) {
                            runOnUiThread(() -> {
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                RFSingleButtonDialog dialog = new RFSingleButtonDialog(TODOCreateActivity.this);

                                dialog.setContent(scheduleEntity.getType().intValue() == 1 ? "删除提醒失败" : "删除任务失败")
                                        .setNegativeButton(getString(AppResources.StringRes.todo_no), null)
                                        .show();
                            });
                            return;
                        }
                        // Only after the server confirms is the local row removed and the calendar
                        // alarms deleted, and then the completion message is posted.
                        mManager.deleteByTodoId(todoID);
                        AlarmUtils.deleteSystemCalendarAlarm(scheduleEntity);
                        mHandler.sendEmptyMessage(TODO_DELETE_SYSTEM_CALENDAR_DONE);
                    }
                });
            });

        } else if (v.getId() == AppResources.IdRes2.todo_create_edit_text_title) {
            // Tapping the title shows the cursor again.
            createTitleEdittext.setCursorVisible(true);
        }
    }

    /**
     * 返回输入的字数
     */
    private int getInputWordCount() {
        return calculateWordLength(createTitleEdittext.getText().toString());
    }


    /**
     * Shows how much of MAX_WORD_COUNT is left; e.g. 104 ASCII letters count as 52, giving -2 in
     * the alert color.
     */
    private void setLastWordCount() {
        int lastCount = MAX_WORD_COUNT - getInputWordCount();

        if (lastCount >= 0) {
            tvWordNumberWatcher.setTextColor(androidx.core.content.ContextCompat.getColor(TODOCreateActivity.this, AppResources.ColorRes2.todo_create_alert_text_color));
        } else {
            tvWordNumberWatcher.setTextColor(androidx.core.content.ContextCompat.getColor(TODOCreateActivity.this, AppResources.ColorRes2.todo_word_number_alert_color));
        }

        tvWordNumberWatcher.setText(String.valueOf(lastCount));
    }


    /**
     * 一个汉字算一个字数
     * 一个英文算半个字数
     * 如果出现小数点则向上取整
     */
    private int calculateWordLength(CharSequence chars) {
        //当前字数
        double len = 0;
        for (int i = 0; i < chars.length(); i++) {
            char _char = chars.charAt(i);
            // Characters from 1 to 126 count as half a word and all others as one; since len is
            // always a multiple of 0.5, Math.round rounds halves up and so acts as a ceiling, e.g.
            // "abc" gives 1.5 and then 2.
            if (_char > 0 && _char < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }

        return (int) Math.round(len);
    }

    public void hideKeyboard() {
        // peekDecorView returns null before the window's decor exists, in which case there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    public void permissionDenied(int requestCode) {
        super.permissionDenied(requestCode);
        // A refusal only shows a toast; nothing is retried.
        Toast.makeText(getApplicationContext(), getResources().getString(AppResources.StringRes.todo_system_calendar_no_perimission), Toast.LENGTH_LONG).show();
    }

    @Override
    public void permissionGranted(int requestCode) {
        super.permissionGranted(requestCode);
        // Resumes the action whose request did not return true straight away in onCreate or
        // onClick.
        switch (requestCode) {
            case TODO_PERIMISSION_CREATE_CODE:
                initSystemCalendarAccount();
                break;
            case TODO_PERIMISSION_WRITE_CODE:
                todoDone();
                break;
        }
    }

}
