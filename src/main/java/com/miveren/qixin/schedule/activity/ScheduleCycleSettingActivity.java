/*
 * Edits how a schedule repeats: the cycle (none, working days, every day, every week, every two
 * weeks, monthly or yearly) plus the rule for when repeating ends. onCreate loads every field from
 * the launching intent. onCycleSelect rewrites the fields for the tapped cycle row and calls
 * refreshCycleUi, which ticks the matching checkbox and shows or hides the end-rule row. Tapping
 * that row opens ScheduleCycleRepeatActivity with request code 1, and its OK result updates
 * repeatType, cycleEndNum and cycleEndDate. The done button returns all seven values as an OK
 * result, while the back icon closes without one.
 */
package com.miveren.qixin.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class ScheduleCycleSettingActivity extends BaseFingerprintActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private TextView operatorView;

    private CheckBox noCycleBox;
    private CheckBox weekdayBox;
    private CheckBox everydayBox;
    private CheckBox everyweekBox;
    private CheckBox every2weekBox;
    private CheckBox everymonthBox;
    private CheckBox everyyearBox;

    private List<CheckBox> cycleBoxes = new ArrayList<>();
    private List<TextView> cycleLabels = new ArrayList<>();
    private TextView repeatTypeText;
    private TextView noCycleText;
    private TextView weekdayText;
    private TextView everydayText;
    private TextView everyweekText;
    private TextView every2weekText;
    private TextView everymonthText;
    private TextView everyyearText;
    private RelativeLayout repeatTypeLayout;
    /**
     * Cycle code NOTSET, WORKDAY, DAY, MONTH or YEAR; the weekly and two-weekly cycles are stored
     * as DAY with gap 7 or 14.
     */
    private String cycle = "NOTSET";
    /**
     * Unit code sent back with the result: DAY for the daily and weekly choices, MONTH or YEAR for
     * those cycles, and empty for no cycle and working days.
     */
    private String unit = "";
    private String repeatType = "";
    /**
     * MONTHDAY for the monthly cycle, otherwise empty.
     */
    private String monthType = "";
    /**
     * Number of units between occurrences; refreshCycleUi also reads it to tell the three DAY
     * choices apart.
     */
    private int gap;
    private int cycleEndNum;
    private String cycleEndDate;
    /**
     * Passed unchanged to ScheduleCycleRepeatActivity, which rejects end dates before it.
     */
    private LocalDate endDate;

    private final int unitDay = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the launch in onClick. The raw code is shown first, then
        // updateRepeatText replaces it with a readable string for the three known codes.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                repeatType = data.getStringExtra("repeat_type");
                cycleEndNum = data.getIntExtra("cycle_end_num", 0);
                cycleEndDate = data.getStringExtra("cycle_end_date");
                repeatTypeText.setText(repeatType);
                updateRepeatText();
            }
        }
    }

    /**
     * Ticks the checkbox for the current cycle and shows the end-rule row for every cycle except
     * NOTSET, then refreshes the row's text. A DAY cycle is split by gap: 7 selects every week, 14
     * every two weeks, and any other gap (1 from onCycleSelect) every day. An unknown cycle code
     * ticks nothing and leaves the row's visibility as it was.
     */
    private void refreshCycleUi() {
        switch (cycle) {
            case "NOTSET":
                selectCycleOption(noCycleBox, noCycleText);
                repeatTypeLayout.setVisibility(View.GONE);
                break;
            case "WORKDAY":
                selectCycleOption(weekdayBox, weekdayText);
                repeatTypeLayout.setVisibility(View.VISIBLE);
                break;
            case "DAY":
                if (gap == 7) {
                    selectCycleOption(everyweekBox, everyweekText);
                } else if (gap == 14) {
                    selectCycleOption(every2weekBox, every2weekText);
                } else {
                    selectCycleOption(everydayBox, everydayText);
                }
                repeatTypeLayout.setVisibility(View.VISIBLE);
                break;
            case "MONTH":
                selectCycleOption(everymonthBox, everymonthText);
                repeatTypeLayout.setVisibility(View.VISIBLE);
                break;
            case "YEAR":
                selectCycleOption(everyyearBox, everyyearText);
                repeatTypeLayout.setVisibility(View.VISIBLE);
                break;
        }
        updateRepeatText();
    }

    private void initTitleBar() {
        backButton.setOnClickListener(this);
        titleView.setText(getString(AppResources.StringRes.schedule_cycle_setting));
        operatorView.setVisibility(View.VISIBLE);
        operatorView.setText(getString(AppResources.StringRes.wancheng));
        operatorView.setOnClickListener(this);
    }

    /**
     * Writes a readable form of repeatType into the end-rule row, formatting in the end date for
     * ENDDAY or the count for LIMITNUMBER; an empty or unknown code leaves the text unchanged.
     */
    private void updateRepeatText() {
        switch (repeatType) {
            case "NOLIMIT":
                repeatTypeText.setText(getString(AppResources.StringRes.schedule_cycle_repeat_infinite));
                break;
            case "ENDDAY":
                repeatTypeText.setText(getString(AppResources.StringRes.schedule_cycle_repeat_endday_placeholder, cycleEndDate));
                break;
            case "LIMITNUMBER":
                repeatTypeText.setText(getString(AppResources.StringRes.schedule_cycle_repeat_custom_placeholder, cycleEndNum));
                break;
        }
    }

    /**
     * Checks the box that is the same object as box and selects the label at that index, clearing
     * all the others. This depends on cycleBoxes and cycleLabels having been filled in matching
     * order.
     */
    private void selectCycleOption(CheckBox box, TextView text) {
        for (int i = 0; i < cycleBoxes.size(); i++) {
            if (cycleBoxes.get(i) == box) {
                cycleBoxes.get(i).setChecked(true);
                cycleLabels.get(i).setSelected(true);
            } else {
                cycleBoxes.get(i).setChecked(false);
                cycleLabels.get(i).setSelected(false);
            }
        }
    }

    private void initView() {
        backButton = findViewById(AppResources.IdRes2.iv_back);
        titleView = findViewById(AppResources.IdRes2.tv_title);
        operatorView = findViewById(AppResources.IdRes2.tv_operator);
        noCycleBox = findViewById(AppResources.IdRes2.cb_cycle_no);
        weekdayBox = findViewById(AppResources.IdRes2.cb_cycle_weekday);
        everydayBox = findViewById(AppResources.IdRes2.cb_cycle_everyday);
        everyweekBox = findViewById(AppResources.IdRes2.cb_cycle_everyweek);
        every2weekBox = findViewById(AppResources.IdRes2.cb_cycle_every2week);
        everymonthBox = findViewById(AppResources.IdRes2.cb_cycle_everymonth);
        everyyearBox = findViewById(AppResources.IdRes2.cb_cycle_everyyear);
        repeatTypeLayout = findViewById(AppResources.IdRes2.layout_repeat_type);

        noCycleText = findViewById(AppResources.IdRes2.tv_cycle_no);
        weekdayText = findViewById(AppResources.IdRes2.tv_cycle_weekday);
        everydayText = findViewById(AppResources.IdRes2.tv_cycle_everyday);
        everyweekText = findViewById(AppResources.IdRes2.tv_cycle_everyweek);
        every2weekText = findViewById(AppResources.IdRes2.tv_cycle_every2week);
        everymonthText = findViewById(AppResources.IdRes2.tv_cycle_everymonth);
        everyyearText = findViewById(AppResources.IdRes2.tv_cycle_everyyear);
        repeatTypeText = findViewById(AppResources.IdRes2.tv_repeat_type);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back discards the edits, since no result is set before closing.
        if (id == AppResources.IdRes2.iv_back) {
            finish();
        } else if (id == AppResources.IdRes2.tv_operator) {
            // Sends back every cycle field so the caller can store the full setting.
            Intent intent = new Intent();
            intent.putExtra("cycle", cycle);
            intent.putExtra("gap", gap);
            intent.putExtra("repeat_type", repeatType);
            intent.putExtra("cycle_end_num", cycleEndNum);
            intent.putExtra("cycle_end_date", cycleEndDate);
            intent.putExtra("unit", unit);
            intent.putExtra("month_type", monthType);
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == AppResources.IdRes2.layout_repeat_type) {
            // Passes the current end rule and cycle so the next screen can preselect the rule and,
            // for WORKDAY, hide the count choice; endDate sets the earliest end date it accepts.
            Intent intent = new Intent(ScheduleCycleSettingActivity.this, ScheduleCycleRepeatActivity.class);
            intent.putExtra("repeat_type", repeatType);
            intent.putExtra("cycle_end_num", cycleEndNum);
            intent.putExtra("cycle_end_date", cycleEndDate);
            intent.putExtra("cycle", cycle);
            intent.putExtra("endDate", endDate);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_schedule_cycle_setting);

        cycle = getIntent().getStringExtra("cycle");
        gap = getIntent().getIntExtra("gap", 0);
        repeatType = getIntent().getStringExtra("repeat_type");
        unit = getIntent().getStringExtra("unit");
        endDate = (LocalDate) getIntent().getSerializableExtra("endDate");
        cycleEndDate = getIntent().getStringExtra("cycle_end_date");
        cycleEndNum = getIntent().getIntExtra("cycle_end_num", 0);
        monthType = getIntent().getStringExtra("month_type");
        // A missing or empty cycle falls back to NOTSET, so refreshCycleUi has a code to match.
        if (TextUtils.isEmpty(cycle)) {
            cycle = "NOTSET";
        }

        initView();
        initTitleBar();

        // Both lists must keep the same order, because selectCycleOption pairs box and label by
        // index.
        cycleBoxes.add(noCycleBox);
        cycleBoxes.add(weekdayBox);
        cycleBoxes.add(everydayBox);
        cycleBoxes.add(everyweekBox);
        cycleBoxes.add(every2weekBox);
        cycleBoxes.add(everymonthBox);
        cycleBoxes.add(everyyearBox);

        cycleLabels.add(noCycleText);
        cycleLabels.add(weekdayText);
        cycleLabels.add(everydayText);
        cycleLabels.add(everyweekText);
        cycleLabels.add(every2weekText);
        cycleLabels.add(everymonthText);
        cycleLabels.add(everyyearText);

        repeatTypeLayout.setOnClickListener(this);

        refreshCycleUi();
    }

    private String unitDayCode = "DAY";
    private String unitWeekCode = "WEEK";
    private String unitMonthCode = "MONTH";
    private String unitYearCode = "YEAR";

    /**
     * Applies the tapped cycle row. Each choice writes cycle, gap, unit and monthType, and resets
     * the end rule to no limit with count 0 and an empty date (or to an empty rule for no cycle),
     * so any earlier end date or count is dropped when the cycle changes. Ids other than the seven
     * cycle rows change nothing but still refresh the UI.
     */
    public void onCycleSelect(View view) {
        int id = view.getId();
        if (id == AppResources.IdRes2.layout_cycle_no) {
            cycle = "NOTSET";
            unit = "";
            monthType = "";
            gap = 0;
            cycleEndNum = 0;
            cycleEndDate = "";
            repeatType = "";
        } else if (id == AppResources.IdRes2.layout_cycle_weekday) {
            cycle = "WORKDAY";
            unit = "";
            monthType = "";
            gap = 0;
            cycleEndNum = 0;
            repeatType = "NOLIMIT";
            cycleEndDate = "";
        } else if (id == AppResources.IdRes2.layout_cycle_everyday) {
            cycle = "DAY";
            gap = 1;
            unit = unitDayCode;
            monthType = "";
            cycleEndNum = 0;
            repeatType = "NOLIMIT";
            cycleEndDate = "";
        } else if (id == AppResources.IdRes2.layout_cycle_everyweek) {
            // Every week is a DAY cycle with gap 7, and every two weeks uses 14; refreshCycleUi
            // maps these gaps back to the right checkbox.
            cycle = "DAY";
            gap = 7;
            unit = unitDayCode;
            monthType = "";
            cycleEndNum = 0;
            repeatType = "NOLIMIT";
            cycleEndDate = "";
        } else if (id == AppResources.IdRes2.layout_cycle_every2week) {
            cycle = "DAY";
            gap = 14;
            unit = unitDayCode;
            monthType = "";
            cycleEndNum = 0;
            repeatType = "NOLIMIT";
            cycleEndDate = "";
        } else if (id == AppResources.IdRes2.layout_cycle_everymonth) {
            cycle = "MONTH";
            gap = 1;
            unit = unitMonthCode;
            monthType = "MONTHDAY";
            cycleEndNum = 0;
            repeatType = "NOLIMIT";
            cycleEndDate = "";
        } else if (id == AppResources.IdRes2.layout_cycle_everyyear) {
            cycle = "YEAR";
            gap = 1;
            unit = unitYearCode;
            monthType = "";
            cycleEndNum = 0;
            repeatType = "NOLIMIT";
            cycleEndDate = "";
        }
        refreshCycleUi();
    }
}
