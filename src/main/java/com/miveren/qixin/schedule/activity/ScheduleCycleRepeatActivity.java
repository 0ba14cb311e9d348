/*
 * Lets the user pick how a repeating schedule ends: with no limit, on a chosen date, or after a
 * chosen number of times. onCreate reads the current choice from the launching intent and wires
 * the three option rows to onClick, and initData then marks the matching row. Each click or dialog
 * pick rewrites repeatType, cycleEndDate and cycleEndNum together, then refreshes the rows through
 * selectRepeatOption and updateRepeatTexts. Leaving through the back icon or the back key hands
 * the three values back as an OK result through returnResult, so there is no separate cancel path.
 */
package com.miveren.qixin.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.schedule.widget.CalendarDateDialog;
import com.miveren.qixin.schedule.widget.RepeatCountDialog;
import com.miveren.qixin.ui.base.BaseFingerprintActivity;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public class ScheduleCycleRepeatActivity extends BaseFingerprintActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    /**
     * Parallel lists filled in onCreate in the same order (no limit, end date, count), so index i
     * pairs a check icon with its label in selectRepeatOption.
     */
    private List<ImageView> checkIcons = new ArrayList<>();
    private List<TextView> optionLabels = new ArrayList<>();
    private RelativeLayout infiniteLayout;
    private ImageView infiniteCheck;
    private RelativeLayout endOneDayLayout;
    private ImageView endOneDayCheck;
    private RelativeLayout customCountLayout;
    private ImageView customCountCheck;
    private TextView endDateText;
    private TextView infiniteDateText;
    private TextView countText;
    private LinearLayout rootLayout;

    /**
     * Rule code NOLIMIT, ENDDAY or LIMITNUMBER; the switches compare it by value, and any other
     * string matches no case.
     */
    private String repeatType;
    /**
     * End date as text in the form produced by LocalDate.toString and read back by
     * LocalDate.parse; the click paths clear it to empty when another rule is chosen.
     */
    private String cycleEndDate;
    /**
     * Only read in onCreate, where a WORKDAY cycle hides the custom count row.
     */
    private String cycle;
    /**
     * Repeat count for LIMITNUMBER; the no-limit and end-date choices reset it to 0.
     */
    private int cycleEndNum;
    //设置重复结束时间时，不可小于当前日期
    private LocalDate endDate;
    /**
     * Date the calendar dialog opens on: today by default, the incoming end date when one is
     * given, and the last accepted pick after that.
     */
    private LocalDate selectedDate = LocalDate.now();

    private void initTitleBar() {
        backButton.setOnClickListener(this);
        titleView.setText(getString(AppResources.StringRes.schedule_repeat));
    }

    /**
     * For ENDDAY and LIMITNUMBER the chosen row shows its value through a placeholder string,
     * while the other row falls back to its plain label, so switching rules never leaves a stale
     * date or count visible. For example, LIMITNUMBER with cycleEndNum 5 formats 5 into the count
     * row and resets the date row. infiniteDateText is never rewritten here.
     */
    private void updateRepeatTexts() {
        switch (repeatType) {
            case "NOLIMIT":
                endDateText.setText(getString(AppResources.StringRes.schedule_cycle_repeat_endday));
                countText.setText(getString(AppResources.StringRes.schedule_cycle_repeat_custom));
                break;
            case "ENDDAY":
                endDateText.setText(getString(AppResources.StringRes.schedule_cycle_repeat_endday_placeholder, cycleEndDate));
                countText.setText(getString(AppResources.StringRes.schedule_cycle_repeat_custom));
                break;
            case "LIMITNUMBER":
                countText.setText(getString(AppResources.StringRes.schedule_cycle_repeat_custom_placeholder, cycleEndNum));
                endDateText.setText(getString(AppResources.StringRes.schedule_cycle_repeat_endday));
                break;
        }
    }

    /**
     * Sends the current rule back under the same extra keys the caller used to launch this screen,
     * then closes it; both the back icon and the back key end here.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("repeat_type", repeatType);
        intent.putExtra("cycle_end_num", cycleEndNum);
        intent.putExtra("cycle_end_date", cycleEndDate);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the check icon whose view id equals selectedId and hides the rest, selecting the label
     * at the same index. This depends on checkIcons and optionLabels having been filled in
     * matching order.
     */
    private void selectRepeatOption(int selectedId, TextView selectedText) {
        for (int i = 0; i < checkIcons.size(); i++) {
            ImageView icon = this.checkIcons.get(i);
            if (icon.getId() == selectedId) {
                icon.setVisibility(View.VISIBLE);
                optionLabels.get(i).setSelected(true);
            } else {
                icon.setVisibility(View.GONE);
                optionLabels.get(i).setSelected(false);
            }
        }
    }

    /**
     * Maps the incoming repeatType to its row's check icon id, then fills the row texts; it must
     * run after onCreate fills the two lists.
     */
    private void initData() {
        switch (repeatType) {
            case "NOLIMIT":
                selectRepeatOption(AppResources.IdRes2.iv_repeat_infinite, infiniteDateText);
                break;
            case "ENDDAY":
                selectRepeatOption(AppResources.IdRes2.iv_repeat_end_oneday, endDateText);
                break;
            case "LIMITNUMBER":
                selectRepeatOption(AppResources.IdRes2.iv_repeat_custom_count, countText);
                break;
        }
        updateRepeatTexts();
    }

    private void initView() {
        backButton = findViewById(AppResources.IdRes2.iv_back);
        titleView = findViewById(AppResources.IdRes2.tv_title);
        infiniteLayout = findViewById(AppResources.IdRes2.layout_repeat_infinite);
        infiniteCheck = findViewById(AppResources.IdRes2.iv_repeat_infinite);
        endOneDayLayout = findViewById(AppResources.IdRes2.layout_repeat_end_oneday);
        endOneDayCheck = findViewById(AppResources.IdRes2.iv_repeat_end_oneday);
        customCountLayout = findViewById(AppResources.IdRes2.layout_repeat_custom_count);
        customCountCheck = findViewById(AppResources.IdRes2.iv_repeat_custom_count);
        endDateText = findViewById(AppResources.IdRes2.tv_end_date);
        countText = findViewById(AppResources.IdRes2.tv_count);
        rootLayout = findViewById(AppResources.IdRes2.root);
        infiniteDateText = findViewById(AppResources.IdRes2.tv_infinite_date);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.IdRes2.iv_back) {
            returnResult();
        } else if (id == AppResources.IdRes2.layout_repeat_infinite) {
            repeatType = "NOLIMIT";
            selectRepeatOption(AppResources.IdRes2.iv_repeat_infinite, infiniteDateText);
            cycleEndDate = "";
            cycleEndNum = 0;
            updateRepeatTexts();
        } else if (id == AppResources.IdRes2.layout_repeat_end_oneday) {
            // The dialog opens on selectedDate. A pick earlier than endDate is rejected with a
            // toast and changes nothing, while an accepted pick switches to ENDDAY and clears the
            // count.
            CalendarDateDialog calendarDateDialog = new CalendarDateDialog(ScheduleCycleRepeatActivity.this, selectedDate);
            calendarDateDialog.setOnDateSelectedListener(date -> {
                if (date.isBefore(endDate)) {
                    RFToast.show(ScheduleCycleRepeatActivity.this, "终止时间不能小于当前时间");
                    return;
                }
                this.selectedDate = date;
                repeatType = "ENDDAY";
                selectRepeatOption(AppResources.IdRes2.iv_repeat_end_oneday, endDateText);
                // Stored as ISO year-month-day text, so onCreate can parse it back into
                // selectedDate the next time the screen opens.
                cycleEndDate = date.toString();
                cycleEndNum = 0;
                updateRepeatTexts();
            });
            calendarDateDialog.show();
        } else if (id == AppResources.IdRes2.layout_repeat_custom_count) {
            // Seeded with the current count (0 when none is set); a pick switches to LIMITNUMBER
            // and clears the end date.
            RepeatCountDialog repeatCountDialog = new RepeatCountDialog(ScheduleCycleRepeatActivity.this, cycleEndNum);
            repeatCountDialog.setOnCountSelectedListener(count -> {
                cycleEndNum = count;
                repeatType = "LIMITNUMBER";
                selectRepeatOption(AppResources.IdRes2.iv_repeat_custom_count, countText);
                cycleEndDate = "";
                updateRepeatTexts();
            });
            repeatCountDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_schedule_cycle_repeat);

        repeatType = getIntent().getStringExtra("repeat_type");
        cycleEndDate = getIntent().getStringExtra("cycle_end_date");
        cycle = getIntent().getStringExtra("cycle");
        cycleEndNum = getIntent().getIntExtra("cycle_end_num", 0);
        //设置重复结束时间时，不可小于当前日期
        endDate = (LocalDate) getIntent().getSerializableExtra("endDate");
        if (!TextUtils.isEmpty(cycleEndDate)) {
            selectedDate = LocalDate.parse(cycleEndDate);
        }

        initView();
        initTitleBar();
        // The order here must match across both lists, because selectRepeatOption pairs them by
        // index.
        checkIcons.add(infiniteCheck);
        checkIcons.add(endOneDayCheck);
        checkIcons.add(customCountCheck);
        optionLabels.add(infiniteDateText);
        optionLabels.add(endDateText);
        optionLabels.add(countText);

        infiniteLayout.setOnClickListener(this);
        endOneDayLayout.setOnClickListener(this);
        customCountLayout.setOnClickListener(this);

        // For a WORKDAY cycle the count row is hidden, leaving only the no-limit and end-date
        // choices.
        if ("WORKDAY".equals(cycle)) {
            customCountLayout.setVisibility(View.GONE);
        }
        initData();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Catches the back key on release and returns the current rule as a result before the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            returnResult();
        }
        return super.onKeyUp(keyCode, event);
    }
}
