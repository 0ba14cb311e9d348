/*
 * Shows the reminder options for a schedule entry and returns the chosen reminder codes to the
 * caller. The caller passes a comma-separated code string under "reminder_time" and an all-day
 * flag. initView binds the rows, onCreate builds two parallel lists of check boxes and labels, and
 * initData checks the rows whose codes appear in the string. A tap on a row through
 * onRemindTimeClick keeps only that row's code. The done action sorts the codes numerically and
 * sends them back comma-joined under the same extra key.
 */
package com.miveren.qixin.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ScheduleRemindSettingActivity extends BaseFingerprintActivity implements View.OnClickListener{

    private RelativeLayout remindNoLayout, remindStartLayout, remindPre5MinuteLayout, remindPre15MinuteLayout, remindPre30MinuteLayout, remindPre60MinuteLayout, remindPre1DayLayout, remindWayInSystemLayout;
    private CheckBox remindNoCheckBox, remindStartCheckBox, remindPre5MinuteCheckBox, remindPre15MinuteCheckBox, remindPre30MinuteCheckBox, remindPre60MinuteCheckBox, remindPre1DayCheckBox, remindWayInSystemCheckBox;
    private TextView remindNoLabel, remindStartLabel, remindPre5MinuteLabel, remindPre15MinuteLabel, remindPre30MinuteLabel, remindPre60MinuteLabel, remindPre1DayLabel, remindWayLabel, remindWayInSystemLabel;


    private RelativeLayout remind1DayPreAllDayLayout, remind2DayPreAllDayLayout, remind1WeekPreAllDayLayout;

    private CheckBox remind1DayPreAllDayCheckBox, remind2DayPreAllDayCheckBox, remind1WeekPreAllDayCheckBox;

    private TextView remind1DayPreAllDayLabel, remind2DayPreAllDayLabel, remind1WeekPreAllDayLabel;

    private ImageView backButton;

    private TextView titleView;

    private TextView operatorView;

    private LinearLayout remindTimeLayout;

    private LinearLayout remindTimeAllDayLayout;


    /**
     * Parallel to labelViews: the check box at index i and the label at index i belong to the same
     * row. selectOnly and setAllChecked rely on this, so both lists must be filled in the same
     * order.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();
    private List<TextView> labelViews = new ArrayList<>();
    /**
     * Reminder codes kept as strings, each matching one row, for example "5" for the pre-5-minute
     * row. It is filled from the incoming extra and replaced on each row tap; an empty list means
     * no reminder.
     */
    private List<String> selectedTimes = new ArrayList<>();

    /**
     * Raw comma-separated codes from the "reminder_time" extra; may be null or empty.
     */
    private String reminderTimes;
    /**
     * Decides which of the two groups of timing rows initData shows.
     */
    private boolean isAllDay;//是否是全天日程

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_schedule_remind_setting);
        reminderTimes = getIntent().getStringExtra("reminder_time");

        isAllDay = getIntent().getBooleanExtra("isAllDay", false);

        // Views must be bound before setupTitleBar runs and before the lists below are filled;
        // otherwise the lists would hold null references.
        initView();
        setupTitleBar();

        // The order here must match the label order below, with remindNoCheckBox last in both.
        checkBoxes.add(remindStartCheckBox);
        checkBoxes.add(remindPre5MinuteCheckBox);
        checkBoxes.add(remindPre15MinuteCheckBox);
        checkBoxes.add(remindPre30MinuteCheckBox);
        checkBoxes.add(remindPre60MinuteCheckBox);
        checkBoxes.add(remindPre1DayCheckBox);
        checkBoxes.add(remind1DayPreAllDayCheckBox);
        checkBoxes.add(remind2DayPreAllDayCheckBox);
        checkBoxes.add(remind1WeekPreAllDayCheckBox);
        checkBoxes.add(remindNoCheckBox);

        labelViews.add(remindStartLabel);
        labelViews.add(remindPre5MinuteLabel);
        labelViews.add(remindPre15MinuteLabel);
        labelViews.add(remindPre30MinuteLabel);
        labelViews.add(remindPre60MinuteLabel);
        labelViews.add(remindPre1DayLabel);
        labelViews.add(remind1DayPreAllDayLabel);
        labelViews.add(remind2DayPreAllDayLabel);
        labelViews.add(remind1WeekPreAllDayLabel);
        labelViews.add(remindNoLabel);


        // Runs last because it checks rows on the views that initView has just bound.
        initData();
    }

    private void setupTitleBar() {
        // The operator view becomes the done button, and its clicks and the back button's clicks
        // both go to onClick.
        operatorView.setVisibility(View.VISIBLE);
        operatorView.setText(getString(AppResources.StringRes.wancheng));
        operatorView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleView.setText(getString(AppResources.StringRes.schedule_remind_setting));
    }

    /**
     * 设置全选或者全不选
     */
    private void setAllChecked(boolean checked) {
        // Walks the two lists separately, so the no-reminder row is switched along with all the
        // timing rows.
        for (int i = 0; i < checkBoxes.size(); i++) {
            CheckBox checkBox = checkBoxes.get(i);
            checkBox.setChecked(checked);
        }
        for (int i = 0; i < labelViews.size(); i++) {
            labelViews.get(i).setSelected(checked);
        }
    }

    /**
     * 选中单个点击的按钮，对应的text也变成选中色，其他的全部不选中
     *
     * @param checkBox  点击的按钮
     * @param labelView 点击的标签
     */
    private void selectOnly(CheckBox checkBox, TextView labelView) {
        // Finds the tapped row by reference and checks it, and it clears every other row,
        // including the no-reminder row.
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i) == checkBox) {
                checkBoxes.get(i).setChecked(true);
                labelViews.get(i).setSelected(true);
            } else {
                checkBoxes.get(i).setChecked(false);
                labelViews.get(i).setSelected(false);
            }
        }
    }

    /**
     * Changes one row without touching the others, so several rows can end up checked when
     * initData loads more than one code.
     */
    private void setItemChecked(CheckBox checkBox, TextView labelView, boolean checked) {
        checkBox.setChecked(checked);
        labelView.setSelected(checked);
    }


    private void initData() {
        // The in-system reminder way is always shown as checked, and the user cannot toggle it.
        remindWayInSystemLabel.setSelected(true);
        remindWayInSystemCheckBox.setChecked(true);
        remindWayInSystemCheckBox.setClickable(false);
        // Only one group of timing rows is visible: the timed group for normal entries, or the
        // all-day group (codes 900, 2340 and 9540) when isAllDay is true.
        if (isAllDay) {
            remindTimeLayout.setVisibility(View.GONE);
            remindTimeAllDayLayout.setVisibility(View.VISIBLE);
        } else {
            remindTimeLayout.setVisibility(View.VISIBLE);
            remindTimeAllDayLayout.setVisibility(View.GONE);
        }
        // Null or empty input means no reminder: that row is checked and selectedTimes stays
        // empty, so confirming without a tap returns an empty string.
        if (TextUtils.isEmpty(reminderTimes)) {
            setItemChecked(remindNoCheckBox, remindNoLabel, true);
            return;
        }

        // Every split piece is kept, even one that no case matches, so such codes go back on
        // confirm unless a row tap clears them. Example: "60,5" checks the 60-minute and 5-minute
        // rows and leaves selectedTimes as [60, 5].
        selectedTimes.addAll(Arrays.asList(reminderTimes.split(",")));
        for (int i = 0; i < selectedTimes.size(); i++) {
            switch (selectedTimes.get(i)) {
                case "0":
                    setItemChecked(remindStartCheckBox, remindStartLabel, true);
                    break;
                case "5":
                    setItemChecked(remindPre5MinuteCheckBox, remindPre5MinuteLabel, true);
                    break;
                case "15":
                    setItemChecked(remindPre15MinuteCheckBox, remindPre15MinuteLabel, true);
                    break;
                case "30":
                    setItemChecked(remindPre30MinuteCheckBox, remindPre30MinuteLabel, true);
                    break;
                case "60":
                    setItemChecked(remindPre60MinuteCheckBox, remindPre60MinuteLabel, true);
                    break;
                case "1440":
                    setItemChecked(remindPre1DayCheckBox, remindPre1DayLabel, true);
                    break;
                case "900":
                    setItemChecked(remind1DayPreAllDayCheckBox, remind1DayPreAllDayLabel, true);
                    break;
                case "2340":
                    setItemChecked(remind2DayPreAllDayCheckBox, remind2DayPreAllDayLabel, true);
                    break;
                case "9540":
                    setItemChecked(remind1WeekPreAllDayCheckBox, remind1WeekPreAllDayLabel, true);

                default:
                    break;
            }
        }


    }

    private void initView() {
        // Binds every row's layout, check box and label, including the all-day rows that stay
        // hidden for timed entries.
        backButton = findViewById(AppResources.IdRes2.iv_back);

        titleView = findViewById(AppResources.IdRes2.tv_title);

        operatorView = findViewById(AppResources.IdRes2.tv_operator);

        remindNoLayout = findViewById(AppResources.IdRes2.layout_remind_no);
        remindNoCheckBox = findViewById(AppResources.IdRes2.cb_remind_no);

        remindTimeLayout = findViewById(AppResources.IdRes2.layout_remind_time);

        remindStartLayout = findViewById(AppResources.IdRes2.layout_remind_start);
        remindStartCheckBox = findViewById(AppResources.IdRes2.cb_remind_start);

        remindPre5MinuteLayout = findViewById(AppResources.IdRes2.layout_remind_pre5minute);
        remindPre5MinuteCheckBox = findViewById(AppResources.IdRes2.cb_remind_pre5minute);

        remindPre15MinuteLayout = findViewById(AppResources.IdRes2.layout_remind_pre15minute);
        remindPre15MinuteCheckBox = findViewById(AppResources.IdRes2.cb_remind_pre15minute);

        remindPre30MinuteLayout = findViewById(AppResources.IdRes2.layout_remind_pre30minute);
        remindPre30MinuteCheckBox = findViewById(AppResources.IdRes2.cb_remind_pre30minute);

        remindPre60MinuteLayout = findViewById(AppResources.IdRes2.layout_remind_pre60minute);
        remindPre60MinuteCheckBox = findViewById(AppResources.IdRes2.cb_remind_pre60minute);

        remindPre1DayLayout = findViewById(AppResources.IdRes2.layout_remind_pre1day);
        remindPre1DayCheckBox = findViewById(AppResources.IdRes2.cb_remind_pre1day);

        remindWayLabel = findViewById(AppResources.IdRes2.tv_remind_way);
        remindWayInSystemLayout = findViewById(AppResources.IdRes2.layout_remind_way_in_system);
        remindWayInSystemCheckBox = findViewById(AppResources.IdRes2.cb_remind_way_in_system);

        remindNoLabel = findViewById(AppResources.IdRes2.tv_remind_no);
        remindStartLabel = findViewById(AppResources.IdRes2.tv_remind_start);
        remindPre5MinuteLabel = findViewById(AppResources.IdRes2.tv_remind_pre5minute);
        remindPre15MinuteLabel = findViewById(AppResources.IdRes2.tv_remind_pre15minute);
        remindPre30MinuteLabel = findViewById(AppResources.IdRes2.tv_remind_pre30minute);
        remindPre60MinuteLabel = findViewById(AppResources.IdRes2.tv_remind_pre60minute);
        remindPre1DayLabel = findViewById(AppResources.IdRes2.tv_remind_pre1day);
        remindWayInSystemLabel = findViewById(AppResources.IdRes2.tv_remind_way_in_system);

        remindTimeAllDayLayout = findViewById(AppResources.IdRes2.layout_remind_time_allday);

        remind1DayPreAllDayLayout = findViewById(AppResources.IdRes2.layout_remind_1daypre_allday);
        remind1DayPreAllDayLabel = findViewById(AppResources.IdRes2.tv_remind_1daypre_allday);
        remind1DayPreAllDayCheckBox = findViewById(AppResources.IdRes2.cb_remind_1daypre_allday);
        remind2DayPreAllDayLayout = findViewById(AppResources.IdRes2.layout_remind_2daypre_allday);
        remind2DayPreAllDayLabel = findViewById(AppResources.IdRes2.tv_remind_2daypre_allday);
        remind2DayPreAllDayCheckBox = findViewById(AppResources.IdRes2.cb_remind_2daypre_allday);
        remind1WeekPreAllDayLayout = findViewById(AppResources.IdRes2.layout_remind_1weekpre_allday);
        remind1WeekPreAllDayLabel = findViewById(AppResources.IdRes2.tv_remind_1weekpre_allday);
        remind1WeekPreAllDayCheckBox = findViewById(AppResources.IdRes2.cb_remind_1weekpre_allday);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Done sorts the codes by integer value and returns them comma-joined with RESULT_OK. For
        // [60, 5] the extra becomes "5,60".
        if (id == AppResources.IdRes2.tv_operator) {
            //排序后返回结果
            Collections.sort(selectedTimes, (o1, o2) -> Integer.valueOf(o1).intValue() - Integer.valueOf(o2).intValue());
            Intent intent = new Intent();
            intent.putExtra("reminder_time", StringUtils.join(selectedTimes, ","));
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == AppResources.IdRes2.iv_back) {
            // Back finishes without setResult, so the caller gets the default canceled result and
            // no data.
            finish();
        }
    }

    public void onRemindTimeClick(View view) {
        // Each tap replaces the whole selection, so after any tap at most one code remains, even
        // if several were loaded.
        selectedTimes.clear();
        int id = view.getId();
        // No-reminder adds no code and leaves the list empty. An id that matches no branch leaves
        // the list cleared and the check boxes unchanged.
        if (id == AppResources.IdRes2.layout_remind_no) {
            selectOnly(remindNoCheckBox, remindNoLabel);
        } else if (id == AppResources.IdRes2.layout_remind_start) {
            selectedTimes.add("0");
            selectOnly(remindStartCheckBox, remindStartLabel);
        } else if (id == AppResources.IdRes2.layout_remind_pre5minute) {
            selectedTimes.add("5");
            selectOnly(remindPre5MinuteCheckBox, remindPre5MinuteLabel);
        } else if (id == AppResources.IdRes2.layout_remind_pre15minute) {
            selectedTimes.add("15");
            selectOnly(remindPre15MinuteCheckBox, remindPre15MinuteLabel);
        } else if (id == AppResources.IdRes2.layout_remind_pre30minute) {
            selectedTimes.add("30");
            selectOnly(remindPre30MinuteCheckBox, remindPre30MinuteLabel);
        } else if (id == AppResources.IdRes2.layout_remind_pre60minute) {
            selectedTimes.add("60");
            selectOnly(remindPre60MinuteCheckBox, remindPre60MinuteLabel);
        } else if (id == AppResources.IdRes2.layout_remind_pre1day) {
            selectedTimes.add("1440");
            selectOnly(remindPre1DayCheckBox, remindPre1DayLabel);
        } else if (id == AppResources.IdRes2.layout_remind_1daypre_allday) {
            selectedTimes.add("900");
            selectOnly(remind1DayPreAllDayCheckBox, remind1DayPreAllDayLabel);
        } else if (id == AppResources.IdRes2.layout_remind_2daypre_allday) {
            selectedTimes.add("2340");
            selectOnly(remind2DayPreAllDayCheckBox, remind2DayPreAllDayLabel);
        } else if (id == AppResources.IdRes2.layout_remind_1weekpre_allday) {
            selectedTimes.add("9540");
            selectOnly(remind1WeekPreAllDayCheckBox, remind1WeekPreAllDayLabel);
        }
    }
}
