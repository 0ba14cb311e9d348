/*
 * Edits a repeating reminder: a repeat mode of "day", "week" or "moon", one to three times of day
 * stored as milliseconds since midnight, and, for week or moon mode, a set of selected days.
 * onCreate reads an optional RepeatData from the "repeat_data" argument. onCreateView builds the
 * lists and adapters in initView and then fills them in initData, either from that RepeatData or
 * with defaults. Grid taps toggle day flags, the add, delete and time-grid taps edit
 * repeatTimeList, and the mode dialog switches alertRepeatStatus and which grid is visible.
 * getRepeatData turns this state into a result and only works after the view has been created.
 */
package com.miveren.qixin.subapps.TODO.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.TODO.adapter.RepeatMoonAdapter;
import com.miveren.qixin.subapps.TODO.adapter.RepeatTimeAdapter;
import com.miveren.qixin.subapps.TODO.adapter.RepeatWeekAdapter;
import com.miveren.qixin.subapps.TODO.db.RepeatAlertEntity;
import com.miveren.qixin.subapps.TODO.db.RepeatData;
import com.miveren.qixin.ui.widget.pickerview.TimePickerView;
import com.miveren.qixin.ui.widget.popupdialog.RFListDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RepeatAlertFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = RepeatAlertFragment.class.getSimpleName();

    private TextView tvRepeatCycleStatus;
    private TextView tvRepeatTranslate;
    private ImageView ivRepeatAddTime;
    private ImageView ivRepeatDeleteTime;
    private GridView gridRepeatMonth;
    private GridView gridRepeatWeek;
    private GridView gridRepeatTime;

    /**
     * Times of day in milliseconds since midnight; for example 08:30 is 8*3,600,000 + 30*60,000 =
     * 30,600,000. The add and delete handlers in onClick keep its size between one and three.
     */
    private List<Long> repeatTimeList;

    /**
     * The four dialog labels. The dialog handler uses the tapped position to index this list and
     * then picks the mode by comparing label text.
     */
    private List<String> translateData;
    private RFListDialog rfListDialog;

    private RepeatTimeAdapter repeatTimeAdapter;
    private RepeatWeekAdapter weekAdapter;
    private RepeatMoonAdapter moonAdapter;

    /**
     * Seven entries numbered 1 to 7; the alert flag marks a selected day.
     */
    private List<RepeatAlertEntity> weekList;
    /**
     * Thirty-one entries numbered 1 to 31, flagged the same way as weekList.
     */
    private List<RepeatAlertEntity> moonList;

    /**
     * Holds "day", "week" or "moon" and decides which day list getRepeatData collects.
     */
    private String alertRepeatStatus = "day";

    private RepeatData repeatData;

    /**
     * Sets both icons from the list size: at 3 the add icon shows as disabled and below 3 as
     * enabled; at 1 the delete icon shows as disabled and above 1 as enabled. For example, a size
     * of 2 enables both. Sizes outside these ranges leave an icon unchanged.
     */
    private void UpdateAddAndDeleteButton() {
        if (repeatTimeList.size() == 3) {
            ivRepeatAddTime.setBackground(getResources().getDrawable(AppResources.DrawableRes.icon_cannot_add));
        } else if (repeatTimeList.size() < 3) {
            ivRepeatAddTime.setBackground(getResources().getDrawable(AppResources.DrawableRes.icon_can_add));
        }

        if (repeatTimeList.size() == 1) {
            ivRepeatDeleteTime.setBackground(getResources().getDrawable(AppResources.DrawableRes.icon_cannot_delete));
        } else if (repeatTimeList.size() > 1) {
            ivRepeatDeleteTime.setBackground(getResources().getDrawable(AppResources.DrawableRes.icon_can_delete));
        }
    }

    /**
     * Must run after initView, which creates the lists and adapters filled here. All day entries
     * are built first so the restore branch can flag them.
     */
    private void initData() {
        for (int i = 0; i < 7; i++) {
            RepeatAlertEntity repeat = new RepeatAlertEntity();
            repeat.setDay(i + 1);
            repeat.setAlert(false);
            weekList.add(repeat);
        }
        for (int i = 0; i < 31; i++) {
            RepeatAlertEntity repeat = new RepeatAlertEntity();
            repeat.setDay(i + 1);
            repeat.setAlert(false);
            moonList.add(repeat);
        }
        if (repeatData != null) {
            //之前设置过得到repeatData,则显示相应选项;
            repeatTimeList.clear();
            // The content is replaced instead of assigning a new list, because repeatTimeAdapter
            // holds this same list object.
            repeatTimeList.addAll(repeatData.getTimeList());
            repeatTimeAdapter.notifyDataSetChanged();
            alertRepeatStatus = repeatData.getRepeatStatus();
            switch (repeatData.getRepeatStatus()) {
                case "day":
                    gridRepeatWeek.setVisibility(View.GONE);
                    gridRepeatMonth.setVisibility(View.GONE);
                    tvRepeatCycleStatus.setText(getResources().getString(AppResources.StringRes.mission_alert_everyday));
                    break;
                case "week":
                    for (RepeatAlertEntity repeat : weekList) {
                        // Day n is flagged only if the stored week list contains n; for example, a
                        // stored [1, 3] flags entries 1 and 3 and clears the rest.
                        if (repeatData.getWeekList().contains(repeat.getDay())) {
                            repeat.setAlert(true);
                        } else {
                            repeat.setAlert(false);
                        }
                    }
                    gridRepeatWeek.setVisibility(View.VISIBLE);
                    gridRepeatMonth.setVisibility(View.GONE);
                    weekAdapter.notifyDataSetChanged();
                    tvRepeatCycleStatus.setText(getResources().getString(AppResources.StringRes.mission_alert_every_week));
                    break;
                case "moon":
                    for (RepeatAlertEntity repeat : moonList) {
                        if (repeatData.getMoonList().contains(repeat.getDay())) {
                            repeat.setAlert(true);
                        } else {
                            repeat.setAlert(false);
                        }
                    }
                    gridRepeatWeek.setVisibility(View.GONE);
                    gridRepeatMonth.setVisibility(View.VISIBLE);
                    moonAdapter.notifyDataSetChanged();
                    tvRepeatCycleStatus.setText(getResources().getString(AppResources.StringRes.mission_alert_every_moon));
                    break;
                default:
                    gridRepeatWeek.setVisibility(View.GONE);
                    gridRepeatMonth.setVisibility(View.GONE);
                    tvRepeatCycleStatus.setText(getResources().getString(AppResources.StringRes.mission_alert_everyday));
                    break;
            }
        } else {
            alertRepeatStatus = "day";
            tvRepeatCycleStatus.setText(getResources().getString(AppResources.StringRes.mission_alert_everyday));
            // With no saved data, day 1 is pre-selected in both grids, so switching to week or
            // month mode starts with one selected day and getRepeatData does not return null.
            weekList.get(0).setAlert(true);
            weekAdapter.notifyDataSetChanged();
            moonList.get(0).setAlert(true);
            moonAdapter.notifyDataSetChanged();
            gridRepeatWeek.setVisibility(View.GONE);
            gridRepeatMonth.setVisibility(View.GONE);

            //显示当前时间 -->时间戳;
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // Seconds are dropped; for example, 14:05 gives 14*3,600,000 + 5*60,000 = 50,700,000.
            long current = 60 * 60 * 1000L * hour + 60 * 1000L * minute;
            repeatTimeList.add(current);
            repeatTimeAdapter.notifyDataSetChanged();
        }
    }

    private void initView(View view) {
        tvRepeatCycleStatus = view.findViewById(AppResources.IdRes.tv_repeat_cycle_status);
        tvRepeatTranslate = view.findViewById(AppResources.IdRes.tv_repeat_translate);
        ivRepeatAddTime = view.findViewById(AppResources.IdRes.iv_repeat_add_time);
        ivRepeatDeleteTime = view.findViewById(AppResources.IdRes.iv_repeat_delete_time);
        gridRepeatMonth = view.findViewById(AppResources.IdRes.grid_repeat_month);
        gridRepeatWeek = view.findViewById(AppResources.IdRes.grid_repeat_week);
        gridRepeatTime = view.findViewById(AppResources.IdRes.grid_repeat_time);

        // All three clicks are handled in onClick, which tells them apart by view id.
        ivRepeatAddTime.setOnClickListener(this);
        ivRepeatDeleteTime.setOnClickListener(this);
        tvRepeatTranslate.setOnClickListener(this);

        translateData = new ArrayList<>();
        translateData.add(getResources().getString(AppResources.StringRes.mission_alert_everyday));
        translateData.add(getResources().getString(AppResources.StringRes.mission_alert_every_week));
        translateData.add(getResources().getString(AppResources.StringRes.mission_alert_every_moon));
        translateData.add(getResources().getString(AppResources.StringRes.mission_query_cancel));

        // The lists are created before the adapters that receive them. Later code changes these
        // same objects in place and calls notifyDataSetChanged rather than replacing them.
        repeatTimeList = new ArrayList<>();
        weekList = new ArrayList<>();
        moonList = new ArrayList<>();

        repeatTimeAdapter = new RepeatTimeAdapter(getActivity(), repeatTimeList);
        gridRepeatTime.setAdapter(repeatTimeAdapter);
        // Tapping an existing time opens the picker to overwrite the time at that position.
        gridRepeatTime.setOnItemClickListener((parent, view1, position, id) -> {
            setTime(position);
        });

        moonAdapter = new RepeatMoonAdapter(getActivity(), moonList);
        gridRepeatMonth.setAdapter(moonAdapter);
        gridRepeatMonth.setOnItemClickListener((parent, view12, position, id) -> {
            // Toggles one day; the grid itself puts no limit on how many days are selected.
            moonList.get(position).setAlert(!moonList.get(position).isAlert());
            moonAdapter.notifyDataSetChanged();
        });

        weekAdapter = new RepeatWeekAdapter(getActivity(), weekList);
        gridRepeatWeek.setAdapter(weekAdapter);
        gridRepeatWeek.setOnItemClickListener((parent, view13, position, id) -> {
            weekList.get(position).setAlert(!weekList.get(position).isAlert());
            weekAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Appends a new time. onClick calls this only while fewer than three times exist, and the
     * listener then refreshes the add and delete icons for the new size.
     */
    private void setTime() {
        TimePickerView timePickerView = new TimePickerView(getActivity(), TimePickerView.Type.HOURS_MINS);
        timePickerView.setTime(null);
        timePickerView.setCyclic(false);
        timePickerView.setCancelable(true);
        timePickerView.show();
        timePickerView.setOnTimeSelectListener(date -> {
            long time = date.getTime();
            // selected time as milliseconds since midnight
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // Only the hour and minute of the picked date are kept, read in the device's time
            // zone.
            long current = 60 * 60 * 1000L * hour + 60 * 1000L * minute;
            repeatTimeList.add(current);
            repeatTimeAdapter.notifyDataSetChanged();
            UpdateAddAndDeleteButton();
        });
    }

    /**
     * The dialog is built once and reused, so its labels are fixed at the values set in initView.
     * A new item listener is passed to getSonforum each time the dialog is shown.
     */
    private void translateDialog() {
        if (rfListDialog == null) {
            rfListDialog = new RFListDialog(getActivity(), translateData);
        }
        rfListDialog.show(true);
        rfListDialog.getSonforum((parent, view, position, id) -> {
            // Ignores the cancel label and the mode already shown, comparing by displayed text.
            // Switching mode keeps the other grid's day flags, and the dialog closes in every
            // case.
            if (!translateData.get(position).equals(getResources().getString(AppResources.StringRes.mission_query_cancel)) &&
                    !translateData.get(position).equals(tvRepeatCycleStatus.getText().toString())) {
                tvRepeatCycleStatus.setText(translateData.get(position));
                if (translateData.get(position).equals(getResources().getString(AppResources.StringRes.mission_alert_everyday))) {
                    alertRepeatStatus = "day";
                    gridRepeatWeek.setVisibility(View.GONE);
                    gridRepeatMonth.setVisibility(View.GONE);
                } else if (translateData.get(position).equals(getResources().getString(AppResources.StringRes.mission_alert_every_week))) {
                    alertRepeatStatus = "week";
                    gridRepeatWeek.setVisibility(View.VISIBLE);
                    gridRepeatMonth.setVisibility(View.GONE);
                } else if (translateData.get(position).equals(getResources().getString(AppResources.StringRes.mission_alert_every_moon))) {
                    alertRepeatStatus = "moon";
                    gridRepeatWeek.setVisibility(View.GONE);
                    gridRepeatMonth.setVisibility(View.VISIBLE);
                }
            }
            rfListDialog.close();
        });
    }

    /**
     * Overwrites the time at position; the size does not change, so the add and delete icons are
     * not refreshed.
     */
    private void setTime(int position) {
        TimePickerView timePickerView = new TimePickerView(getActivity(), TimePickerView.Type.HOURS_MINS);
        timePickerView.setTime(null);
        timePickerView.setCyclic(false);
        timePickerView.setCancelable(true);
        timePickerView.show();
        timePickerView.setOnTimeSelectListener(date -> {
            long time = date.getTime();
            // selected time as milliseconds since midnight
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            long current = 60 * 60 * 1000L * hour + 60 * 1000L * minute;
            repeatTimeList.set(position, current);
            repeatTimeAdapter.notifyDataSetChanged();
        });
    }

    public RepeatData getRepeatData() {
        // returns null when the week or month mode has no day selected
        RepeatData repeatData = new RepeatData();
        // In day mode neither day list is set, so only the status and times are returned.
        repeatData.setRepeatStatus(alertRepeatStatus);
        repeatData.setTimeList(repeatTimeList);
        switch (alertRepeatStatus) {
            case "moon":
                List<Integer> moon = new ArrayList<Integer>();
                // Collects flagged day numbers in grid order; for example, days 1 and 15 flagged
                // give [1, 15].
                for (RepeatAlertEntity repeat : moonList) {
                    if (repeat.isAlert()) {
                        moon.add(repeat.getDay());
                    }
                }
                if (moon.size() == 0) return null;
                repeatData.setMoonList(moon);
                break;
            case "week":
                List<Integer> week = new ArrayList<Integer>();
                for (RepeatAlertEntity repeat : weekList) {
                    if (repeat.isAlert()) {
                        week.add(repeat.getDay());
                    }
                }
                if (week.size() == 0) return null;
                repeatData.setWeekList(week);
                break;
        }
        return repeatData;
    }

    @Override
    public void onClick(View v) {
        // Between them, the add and delete branches keep repeatTimeList at one to three entries.
        if (v.getId() == AppResources.IdRes.iv_repeat_add_time) {
            if (repeatTimeList.size() < 3) {
                setTime();
            }
        } else if (v.getId() == AppResources.IdRes.iv_repeat_delete_time) {
            if (repeatTimeList.size() > 1) {
                // The int argument selects List.remove(int index), so the last time is removed by
                // position rather than matched as a Long value.
                repeatTimeList.remove(repeatTimeList.size() - 1);
                repeatTimeAdapter.notifyDataSetChanged();
                UpdateAddAndDeleteButton();
            }
        } else if (v.getId() == AppResources.IdRes.tv_repeat_translate) {
            translateDialog();
        }
    }

    public RepeatAlertFragment(){

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            //如果传递值不为空；
            repeatData = bundle.getParcelable("repeat_data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes.fragment_repeat_alert, container,
                false);
        // initView must come first, because initData fills the lists and adapters it creates.
        initView(view);
        initData();
        return view;
    }
}
