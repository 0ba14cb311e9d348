/*
 * Shows the signed-in user's own schedules for one selected day under a week/month calendar, split
 * into an all-day strip and a timed view. When the calendar pages or first shows, a three-month
 * window is fetched from the server, written into the local store through ScheduleOaManager, and
 * then the day is reloaded. A plain day click only reloads that day from the local store. Both
 * paths end in showSchedules, which sorts entities into allDayEntities and timedEntities and
 * updates the views on the UI thread. onActivityCreated builds the adapter and command manager
 * before it registers the listeners, since the callbacks use both.
 */
package com.miveren.qixin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.miveren.qixin.R;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.interactive.bean.RuixinInteractiveBean;
import com.miveren.qixin.module.interactive.command.RXCommandManager;
import com.miveren.qixin.module.interactive.command.RuixinCommandAPIPlugin;
import com.miveren.qixin.module.interactive.utils.RXInteractiveConvert;
import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.schedule.activity.ScheduleActivity;
import com.miveren.qixin.schedule.adapter.ScheduleAlldayAdapter;
import com.miveren.qixin.schedule.calendar.BaseCalendar;
import com.miveren.qixin.schedule.calendar.CalendarState;
import com.miveren.qixin.schedule.calendar.CalendarUtils;
import com.miveren.qixin.schedule.calendar.DateChangeBehavior;
import com.miveren.qixin.schedule.calendar.OnCalendarChangedListener;
import com.miveren.qixin.schedule.calendar.ScheduleCalendar;
import com.miveren.qixin.schedule.widget.ScheduleDisplayView;
import com.miveren.qixin.schedule.command.StringCallback;
import com.miveren.qixin.scheduledata.constants.ScheduleApiUrls;
import com.miveren.qixin.util.ImMessageUtil;
import com.miveren.qixin.util.ScheduleAppFilter;
import com.miveren.qixin.schedule.ScheduleOaManager;
import com.miveren.qixin.schedule.ScheduleRemoteHelper;
import com.miveren.qixin.storage.db.entity.ScheduleListOAEntity;
import com.miveren.qixin.storage.db.entity.ScheduleTagEntity;
import com.miveren.qixin.ui.base.DisposableFragment;
import com.miveren.qixin.ui.handler.OAVoiceHelperCommandHandler;
import com.miveren.qixin.utils.global.RoutePaths;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的日程
 */

public class PrivateScheduleFragment extends DisposableFragment implements View.OnClickListener, ScheduleActivity.ScheduleFilterListener, StringCallback {

    public static final String FRAGMENT_TAG = "SchedulePrivateFragment";

    private TextView dateText;
    private ImageView todayButton;
    private ImageView arrowButton;
    private ImageView createButton;
    private RelativeLayout allDayLayout;
    private RecyclerView allDayList;
    private ScheduleDisplayView scheduleDisplay;

    /**
     * The day whose schedules are shown; each day load and the server date window are computed
     * from it.
     */
    private LocalDate selectedDate = LocalDate.now(); //初始时间为当前时间
    /**
     * Captured once when the fragment is built, so goToToday returns to this day even if the
     * device date has since moved on.
     */
    private LocalDate today = LocalDate.now();
    private ScheduleCalendar calendar;
    private ScheduleAlldayAdapter adapter;

    private List<ScheduleListOAEntity> allDayEntities = new ArrayList<>();
    private List<ScheduleListOAEntity> timedEntities = new ArrayList<>();
    /**
     * Parses the server's start_time and end_time strings, which must match this pattern or Joda
     * throws.
     */
    private DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");

    /**
     * Counts calendar change callbacks; onResume fetches from the server only once at least one
     * change has been reported.
     */
    private int changeCount;        //日历日期变化的次数
    /**
     * Holds the target day as a yyyy-MM-dd string, produced in setSelectedSchedule.
     */
    private String selectedTime;    //需要定位的时间
    /**
     * Zero means no target; showSchedules then picks the first timed entry, and scrollToSchedule
     * resets it to zero after use.
     */
    private long selectedScheduleId;        //需要定位到的日程id

    private RXCommandManager commandManager;
    private OAVoiceHelperCommandHandler commandHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule_private, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        calendar = view.findViewById(R.id.scheduleCalendar);
        createButton = view.findViewById(R.id.iv_create);
        dateText = view.findViewById(R.id.tv_date);
        todayButton = view.findViewById(R.id.iv_today);
        arrowButton = view.findViewById(R.id.iv_arrow);
        allDayList = view.findViewById(R.id.rv_all_day);
        allDayLayout = view.findViewById(R.id.layout_all_day);
        scheduleDisplay = view.findViewById(R.id.scheduleContent);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initCommandManager();
        // The calendar starts in week view; toggleCalendar and the state listener keep the arrow
        // icon matching the state.
        calendar.setCalendarState(CalendarState.WEEK);
        allDayList.setHasFixedSize(true);
        allDayList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is bound to the same allDayEntities list that showSchedules clears and
        // refills.
        adapter = new ScheduleAlldayAdapter(allDayEntities, getActivity(), 1);
        allDayList.setAdapter(adapter);
        initListener();
        scheduleDisplay.setCommandListener(this);
        adapter.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until the calendar has reported a change, loading is left to its change callback; later
        // resumes refetch the window around selectedDate.
        if (changeCount < 1) {
            return;
        }
        requestMonthSchedules();
    }

    private void initListener() {
        calendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChange(BaseCalendar view, int year, int month, LocalDate localDate, DateChangeBehavior behavior) {
                ImMessageUtil.deleteMessage("SwitchingRCLT1");
                changeCount++;

                if (changeCount < 1 || localDate == null) {
                    return;
                }
                // The header shows month, day and weekday name; the today button is hidden only
                // when the chosen day equals the device's current date.
                dateText.setText(localDate.getMonthOfYear() + "月" + localDate.getDayOfMonth() + "日  " + CalendarUtils.getWeekDayName(localDate.getDayOfWeek()));
                if (new LocalDate().equals(localDate)) {
                    todayButton.setVisibility(View.INVISIBLE);
                } else {
                    todayButton.setVisibility(View.VISIBLE);
                }
                selectedDate = localDate;

                // Paging, initial display and page clicks fetch a fresh window around the new day
                // from the server; a plain day click reads only the local store. Any other
                // behavior just updates the header and selectedDate.
                if (behavior.equals(DateChangeBehavior.PAGE) || behavior.equals(DateChangeBehavior.INITIALIZE) || behavior.equals(DateChangeBehavior.CLICK_PAGE)) {
                    requestMonthSchedules();   //更新数据库并且加载当天日程
                    scheduleDisplay.hideCreateTip();
                } else if (behavior.equals(DateChangeBehavior.CLICK)) {
                    loadDayEntities();     //加载当天日程
                    scheduleDisplay.hideCreateTip();
                }
            }
        });

        calendar.setOnCalendarStateChangedListener(state -> {
            if (state == CalendarState.MONTH) {
                arrowButton.setImageResource(R.drawable.arrow_schedule_up);
            } else {
                arrowButton.setImageResource(R.drawable.arrow_schedule_down);
            }
        });

        createButton.setOnClickListener(this);
        todayButton.setOnClickListener(this);
        arrowButton.setOnClickListener(this);
    }

    /**
     * 加载当天的日程信息用于展示
     */
    private void loadDayEntities() {
        // Days are queried as yyyyMMdd integers, i.e. year*10000 + month*100 + day.
        List<ScheduleListOAEntity> entities = ScheduleOaManager.getInstance(getActivity()).getSchedulesInRange(Integer.valueOf(selectedDate.toString("yyyyMMdd")));
        List<ScheduleListOAEntity> data = new ArrayList<>();
        // With a cached tag filter, an entity is kept when its tag_list JSON contains at least one
        // cached tag, compared by ScheduleTagEntity equality; entities with no tags are dropped.
        // With an empty cache every entity is shown.
        if (ScheduleAppFilter.scheduleTagsCache.size() > 0) {
            for (int i = 0; i < entities.size(); i++) {
                List<ScheduleTagEntity> entities1 = JSON.parseArray(entities.get(i).getTag_list(), ScheduleTagEntity.class);
                if (entities1 != null && entities1.size() > 0) {
                    for (int j = 0; j < ScheduleAppFilter.scheduleTagsCache.size(); j++) {
                        if (entities1.contains(ScheduleAppFilter.scheduleTagsCache.get(j))) {
                            data.add(entities.get(i));
                            break;
                        }
                    }
                }
            }
        } else {
            data = entities;
        }

        showSchedules(data);
    }

    /**
     * 从服务器请求所选日期前后各一个月的日程信息
     */
    private void requestMonthSchedules() {
        final ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("is_share", "0");
        // The window runs from the first day of the previous month to the last day of the next
        // month, e.g. a day in mid-June yields May 1 to July 31, sent as yyyy-MM-dd strings.
        params.put("start_date", selectedDate.minusMonths(1).dayOfMonth().withMinimumValue().toString());
        params.put("end_date", selectedDate.plusMonths(1).dayOfMonth().withMaximumValue().toString());
        ScheduleRemoteHelper.getInstance(getContext()).request(ScheduleApiUrls.SCHEDULE_LIST_URL, params, new StringResultCallback() {
            @Override
            public void success(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                // Locks on the class, so overlapping responses parse and sync one at a time.
                synchronized (PrivateScheduleFragment.class) {
                    List<ScheduleListOAEntity> entities = new ArrayList<>();
                    // Every value of the response object must be a JSON array of schedule objects;
                    // the keys are ignored, and a non-array value fails the cast.
                    Iterator<Map.Entry<String, Object>> iterator = JSON.parseObject(response, Map.class).entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Object> map = iterator.next();
                        for (int i = 0; i < ((JSONArray) map.getValue()).size(); i++) {
                            ScheduleListOAEntity entity = JSON.parseObject(JSON.toJSONString(((JSONArray) map.getValue()).get(i)), ScheduleListOAEntity.class);
                            // Start and end days are stored as yyyyMMdd integers taken from the
                            // timestamps, the same form loadDayEntities queries with.
                            entity.setStartDate(Integer.valueOf(dateFormatter.parseDateTime(entity.getStart_time()).toLocalDate().toString("yyyyMMdd")));
                            entity.setEndDate(Integer.valueOf(dateFormatter.parseDateTime(entity.getEnd_time()).toLocalDate().toString("yyyyMMdd")));
                            entity.setJid(RuixinApp.getInstance().getAccountName());
                            entities.add(entity);
                        }
                    }
                    //导入本地数据库
                    ScheduleOaManager.getInstance(getActivity()).syncSchedules(entities, ScheduleAppFilter.appAuthCache.getAuthType() == 1);
                    if (getActivity() != null) {
                        // The calendar redraw is posted to the UI thread and skipped when the
                        // fragment has no activity.
                        getActivity().runOnUiThread(() -> {
                            calendar.refreshCalendar();
                        });
                    }

                    // Reloads the day after the sync, so the list reflects the newly imported
                    // data.
                    loadDayEntities();

                }
            }

            @Override
            public void failure(String errMsg) {
                // On failure the day is still shown from whatever the local store already holds.
                loadDayEntities();
            }
        });
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_create) {
            ImMessageUtil.deleteMessage("ClickDailyListRCMenu2");
            Bundle bundle = new Bundle();
            // A new schedule defaults to the selected day at the next whole hour: at 14:37 it
            // starts at 15:00. From 23:00 on, plusHours moves it to the following day.
            DateTime dateTime = DateTime.now().withDate(selectedDate);
            dateTime = dateTime.withTime(dateTime.getHourOfDay(), 0, 0, 0).plusHours(1);
            bundle.putSerializable("localDate", dateTime);
            bundle.putBoolean("isShare", false);
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build(RoutePaths.getCreateSchedulePath()).with(bundle).navigation();
        } else if (i == R.id.iv_today) {
            goToToday();
        } else if (i == R.id.iv_arrow) {
            toggleCalendar();
        }
    }

    public void goToToday() {
        calendar.backToToday();
        todayButton.setVisibility(View.INVISIBLE);
        // Sets selectedDate directly instead of waiting for a calendar callback, then fetches the
        // window around today.
        selectedDate = today;
        requestMonthSchedules();

    }

    public void refreshSchedules() {
        requestMonthSchedules();
    }

    public void toggleCalendar() {
        if (calendar.getCalendarState() == CalendarState.WEEK) {
            calendar.expandToMonth();
            arrowButton.setImageResource(R.drawable.arrow_schedule_up);
        } else {
            calendar.collapseToWeek();
            arrowButton.setImageResource(R.drawable.arrow_schedule_down);
        }
    }


    private void showSchedules(List<ScheduleListOAEntity> entities) {
        allDayEntities.clear();
        timedEntities.clear();
        for (int i = 0; i < entities.size(); i++) {
            ScheduleListOAEntity entity = entities.get(i);
            if (!ScheduleAppFilter.isAppVisible(entity)) {
                continue;
            }

            // Entries flagged all-day go to the strip. Timed entries lasting more than 24 hours
            // also go there: 09:00 to 10:00 the next day (25 h) becomes all-day, while 09:00 to
            // 09:00 the next day (exactly 24 h) stays timed because isBefore is strict.
            if (entity.getAll_day() == 1) {
                allDayEntities.add(entity);
            } else {
                DateTime endDate = DateTime.parse(entity.getEnd_time(), dateFormatter);
                DateTime startDate = DateTime.parse(entity.getStart_time(), dateFormatter);
                if (startDate.plusDays(1).isBefore(endDate)) {     //计算时刻，判断日程是否跨天
                    allDayEntities.add(entity);
                } else {
                    timedEntities.add(entity);
                }
            }
        }

        // The lists are already rebuilt at this point; only the view updates are skipped when the
        // fragment is detached.
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(() -> {
            // The strip is hidden when empty and gets 30 dp per row for one to three rows (two
            // rows give 60 dp). From four rows on it has a fixed 70 dp.
            if (allDayEntities.isEmpty()) {
                allDayLayout.setVisibility(View.GONE);
            } else if (allDayEntities.size() > 3) {
                ViewGroup.LayoutParams params = allDayLayout.getLayoutParams();
                int distance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70f, getResources().getDisplayMetrics());
                params.height = distance;
                allDayLayout.setLayoutParams(params);
                allDayLayout.setVisibility(View.VISIBLE);
            } else {
                allDayLayout.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = allDayLayout.getLayoutParams();
                int distance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, getResources().getDisplayMetrics());
                params.height = distance * allDayEntities.size();
                allDayLayout.setLayoutParams(params);
            }
            adapter.setData(allDayEntities);
            scheduleDisplay.setSchedules(timedEntities, allDayEntities.size(), selectedDate);
            if (timedEntities.size() > 0) {
                // Without a pending target the view scrolls to the first timed entry; when there
                // are no timed entries it returns to the top.
                if (selectedScheduleId == 0) {
                    selectedScheduleId = timedEntities.get(0).getSchedule_id();
                }

                scrollToSchedule(selectedScheduleId);
            } else {
                scheduleDisplay.scrollTo(0, 0);
            }
        });
    }

    public void onPreviousPage(View v) {
        calendar.toPreviousPage();
    }

    public void onNextPage(View v) {
        calendar.toNextPage();
    }

    public void scrollToSchedule(long id) {
        scheduleDisplay.scrollToSchedule(id);
        // Clearing the target makes later reloads fall back to the first timed entry.
        selectedScheduleId = 0;
    }

    public void setSelectedSchedule(long selectedScheduleId, String selectedTime) {
        // A blank time leaves both targets unchanged.
        if (selectedTime == null || TextUtils.isEmpty(selectedTime)) {
            return;
        }
        this.selectedScheduleId = selectedScheduleId;
        // Keeps only the date part, so the input must match yyyy-MM-dd HH:mm; the stored id is
        // used by the next showSchedules.
        this.selectedTime = dateFormatter.parseLocalDate(selectedTime).toString();
        // Before the views exist, the calendar is not moved.
        if (calendar != null) {
            calendar.jumpDate(this.selectedTime);
        }
    }

    /**
     * 初始化OA功能
     */
    private void initCommandManager() {
        // The handler is created first because the manager is built around it; only
        // RuixinCommandAPIPlugin is registered.
        commandHandler = new OAVoiceHelperCommandHandler(getActivity());
        commandManager = new RXCommandManager(getActivity(), commandHandler);
        commandManager.registerPlugin(RuixinCommandAPIPlugin.class);

    }

    /**
     * 处理接收到的OA指令
     */
    @Override
    public void accept(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        JSONObject object = null;
        try {
            object = new JSONObject(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RuixinInteractiveBean bean = RXInteractiveConvert.parseJsonObjecToBean(object);
        // Commands are dropped until onActivityCreated has built the manager.
        if (commandManager != null) {
            commandManager.execute(bean);
        }
    }

    @Override
    public void applyFilter(String tags) {
        // Unlike loadDayEntities, this filters by the tags argument instead of the cached tags. A
        // day's entity is kept when any of its tags appears in the given list, and a null or empty
        // list shows every entity for the day.
        List<ScheduleListOAEntity> entities = ScheduleOaManager.getInstance(getActivity()).getSchedulesInRange(Integer.valueOf(selectedDate.toString("yyyyMMdd")));
        List<ScheduleListOAEntity> data = new ArrayList<>();
        List<ScheduleTagEntity> entities1 = JSON.parseArray(tags, ScheduleTagEntity.class);
        if (entities1 != null && entities1.size() > 0) {
            for (int i = 0; i < entities.size(); i++) {
                List<ScheduleTagEntity> entities2 = JSON.parseArray(entities.get(i).getTag_list(), ScheduleTagEntity.class);
                if (entities2 != null && entities2.size() > 0) {
                    for (int j = 0; j < entities2.size(); j++) {
                        if (entities1.contains(entities2.get(j))) {
                            data.add(entities.get(i));
                            break;
                        }
                    }
                }
            }
        } else {
            data.addAll(entities);
        }
        showSchedules(data);
    }
}
