/*
 * Shows, for the selected day, the schedules other users shared with the current user, under a
 * week-mode calendar built in code. A click on a date only refilters the cached range through
 * showDay; any other date change calls refresh. refresh fetches a window of about three months
 * around the date, parses the server's map of arrays, stores a share copy, replaces rangeEntities
 * and then calls showDay. showDay filters by day and tag under the list's lock, then swaps
 * dayEntities and updates the display on the UI thread, where accept later looks up a tapped
 * block. navigateTo and applyFilter feed a scroll target and a tag filter into this same path.
 */
package com.miveren.qixin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.miveren.qixin.callback.StringResultCallback;
import com.miveren.qixin.schedule.ScheduleShareDbManager;
import com.miveren.qixin.schedule.ScheduleRemoteHelper;
import com.miveren.qixin.schedule.activity.ScheduleActivity;
import com.miveren.qixin.schedule.activity.ScheduleDetailActivity;
import com.miveren.qixin.schedule.calendar.CalendarState;
import com.miveren.qixin.schedule.calendar.DateChangeBehavior;
import com.miveren.qixin.schedule.calendar.ScheduleCalendar;
import com.miveren.qixin.schedule.command.StringCallback;
import com.miveren.qixin.schedule.widget.ScheduleDisplayView;
import com.miveren.qixin.scheduledata.constants.ScheduleApiUrls;
import com.miveren.qixin.storage.db.entity.ScheduleListOAEntity;
import com.miveren.qixin.storage.db.entity.ScheduleShareListOAEntity;
import com.miveren.qixin.storage.db.entity.ScheduleTagEntity;
import com.miveren.qixin.ui.base.DisposableFragment;
import com.miveren.qixin.util.ScheduleAppFilter;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The "shared" tab of the schedule screen: the schedules shared with me, by day, under a week
 * calendar. A tap on a schedule opens its detail.
 */
public class ScheduleShareFragment extends DisposableFragment implements ScheduleActivity.ScheduleFilterListener, StringCallback {

    /**
     * Both the server's start and end times and the date passed to navigateTo must fit this
     * minute-precision pattern with no seconds; other texts fail to parse.
     */
    private final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");

    private ScheduleCalendar calendar;
    private ScheduleDisplayView scheduleDisplay;
    /**
     * Starts at today; every calendar change sets it, and it drives both the fetch window and the
     * day filter.
     */
    private LocalDate selectedDate = new LocalDate();
    /**
     * The shared schedules of the fetched range.
     */
    private final List<ScheduleListOAEntity> rangeEntities = new ArrayList<>();
    /**
     * The timed entries last handed to the display, written only inside the UI-thread runnable of
     * showDay; accept searches this list, so a tap can only match what was last shown.
     */
    private final List<ScheduleListOAEntity> dayEntities = new ArrayList<>();
    /**
     * Schedule to scroll to after the next showDay; 0 means none, and showDay resets it to 0 once
     * it has been used.
     */
    private long selectedScheduleId;
    /**
     * The tags chosen in the filter; null until applyFilter, then the tag cache is used.
     */
    private List<ScheduleTagEntity> tagFilter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is built in code: the calendar keeps its wrap-content height, and the display
        // takes the remaining space through weight 1 with zero height.
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        calendar = new ScheduleCalendar(getContext());
        calendar.setCalendarState(CalendarState.WEEK);
        root.addView(calendar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scheduleDisplay = new ScheduleDisplayView(getContext());
        root.addView(scheduleDisplay, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scheduleDisplay.setCommandListener(this);
        // A null date is ignored. A CLICK stays inside the already fetched range, so only the
        // filter runs again; any other change behaviour refetches around the new date.
        calendar.setOnCalendarChangedListener((baseCalendar, year, month, localDate, behavior) -> {
            if (localDate == null) {
                return;
            }
            selectedDate = localDate;
            if (behavior == DateChangeBehavior.CLICK) {
                showDay();
            } else {
                refresh();
            }
        });
    }

    /**
     * Fetches the shared schedules from a month before to a month after the selected day.
     */
    public void refresh() {
        final ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("is_share", "1");
        // For a selected day in month M the window runs from the first day of M-1 to the last day
        // of M+1, sent as LocalDate's yyyy-MM-dd text.
        params.put("start_date", selectedDate.minusMonths(1).dayOfMonth().withMinimumValue().toString());
        params.put("end_date", selectedDate.plusMonths(1).dayOfMonth().withMaximumValue().toString());
        ScheduleRemoteHelper.getInstance(getContext()).request(ScheduleApiUrls.SCHEDULE_LIST_URL, params, new StringResultCallback() {
            @Override
            public void success(String response) {
                // An empty answer leaves the previous range and the display as they are.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                List<ScheduleListOAEntity> entities = new ArrayList<>();
                List<ScheduleShareListOAEntity> shareEntities = new ArrayList<>();
                // The response is an object whose values are each a JSON array of schedules; each
                // item is re-serialised and parsed twice, once for display and once as a share
                // entity.
                for (Object value : JSON.parseObject(response, Map.class).values()) {
                    JSONArray array = (JSONArray) value;
                    for (int i = 0; i < array.size(); i++) {
                        String item = JSON.toJSONString(array.get(i));
                        entities.add(JSON.parseObject(item, ScheduleListOAEntity.class));
                        shareEntities.add(JSON.parseObject(item, ScheduleShareListOAEntity.class));
                    }
                }
                // Kept for the time-conflict check of schedules created for the sharer.
                ScheduleShareDbManager.getInstance(getContext()).saveSharedSchedules(shareEntities);
                // Locked together with showDay's read of the list; the list is replaced only after
                // parsing has finished, so a reader never sees a half-built range.
                synchronized (rangeEntities) {
                    rangeEntities.clear();
                    rangeEntities.addAll(entities);
                }
                showDay();
            }

            @Override
            public void failure(String errMsg) {
                // On failure the old range stays and is refiltered for the selected day, which may
                // have changed.
                showDay();
            }
        });
    }

    /**
     * Turns to date (a date-time text) and, once loaded, to the schedule with this id.
     */
    public void navigateTo(long scheduleId, String date) {
        // An empty date changes nothing, not even the pending scroll target.
        if (TextUtils.isEmpty(date)) {
            return;
        }
        selectedScheduleId = scheduleId;
        // Before the view exists, the id is still kept but neither the jump nor the fetch happens;
        // the next showDay then uses the id.
        if (calendar != null) {
            // The date-time text is cut to its day and passed to jumpDate as yyyy-MM-dd text.
            calendar.jumpDate(DateTime.parse(date, dateFormatter).toLocalDate().toString());
            refresh();
        }
    }

    @Override
    public void applyFilter(String tags) {
        // An empty tag text falls back to the cached tag list instead of switching the filter off.
        tagFilter = TextUtils.isEmpty(tags) ? null : JSON.parseArray(tags, ScheduleTagEntity.class);
        showDay();
    }

    private boolean isOnSelectedDay(ScheduleListOAEntity entity) {
        try {
            // Both ends are cut to whole days and the check is inclusive, so an entry from 23:00
            // one day to 01:00 the next shows on both days. A text that does not fit the pattern
            // throws IllegalArgumentException, and the entry is hidden.
            LocalDate start = DateTime.parse(entity.getStart_time(), dateFormatter).toLocalDate();
            LocalDate end = DateTime.parse(entity.getEnd_time(), dateFormatter).toLocalDate();
            return !selectedDate.isBefore(start) && !selectedDate.isAfter(end);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private boolean matchesTagFilter(ScheduleListOAEntity entity) {
        // An empty filter lets every entry through. Otherwise an entry shows when any of its tags
        // is contained in the filter, as decided by ScheduleTagEntity's equals. An entry whose
        // tag_list parses to null is hidden.
        List<ScheduleTagEntity> filter = tagFilter != null ? tagFilter : ScheduleAppFilter.scheduleTagsCache;
        if (filter.size() == 0) {
            return true;
        }
        List<ScheduleTagEntity> tags = JSON.parseArray(entity.getTag_list(), ScheduleTagEntity.class);
        if (tags == null) {
            return false;
        }
        for (ScheduleTagEntity tag : tags) {
            if (filter.contains(tag)) {
                return true;
            }
        }
        return false;
    }

    private void showDay() {
        List<ScheduleListOAEntity> timed = new ArrayList<>();
        // All-day entries are only counted, not listed; the display receives that count separately
        // from the timed entries.
        int allDay = 0;
        synchronized (rangeEntities) {
            for (ScheduleListOAEntity entity : rangeEntities) {
                if (!isOnSelectedDay(entity) || !matchesTagFilter(entity)) {
                    continue;
                }
                if (entity.getAll_day() == 1) {
                    allDay++;
                } else {
                    timed.add(entity);
                }
            }
        }
        // Filtering runs on the calling thread; if the fragment is no longer attached to an
        // activity, the result is dropped.
        if (getActivity() == null) {
            return;
        }
        final int allDayCount = allDay;
        getActivity().runOnUiThread(() -> {
            dayEntities.clear();
            dayEntities.addAll(timed);
            scheduleDisplay.setSchedules(timed, allDayCount, selectedDate);
            // The scroll runs once after the new schedules are set, so the target block is already
            // in the display.
            if (selectedScheduleId != 0) {
                scheduleDisplay.scrollToSchedule(selectedScheduleId);
                selectedScheduleId = 0;
            }
        });
    }

    /**
     * A tapped schedule block: opens the detail of the schedule with that command.
     */
    @Override
    public void accept(String command) {
        // The first entry whose command equals the tapped one opens the detail as a shared
        // schedule, with its sharer passed along; when nothing matches, nothing happens.
        for (ScheduleListOAEntity entity : dayEntities) {
            if (TextUtils.equals(command, entity.getCommand())) {
                Intent intent = new Intent(getContext(), ScheduleDetailActivity.class);
                intent.putExtra("schedule_id", entity.getSchedule_id());
                intent.putExtra("original_date", entity.getOriginal_date());
                intent.putExtra("isShare", true);
                intent.putExtra("share_user", entity.getShare_user());
                startActivity(intent);
                return;
            }
        }
    }
}
