/*
 * Shows a bottom-anchored picker that edits a Joda DateTime held as a separate LocalDate and
 * LocalTime. A MonthCalendar, moved by previous and next arrows, updates the date and the
 * year-month header whenever it changes. An optional time row opens a 24-hour TimePickerDialog
 * that sets the time. The sure button joins date and time into a new DateTime and passes it to
 * OnDateSelectedListener; cancel or an outside tap closes without reporting. onCreate runs
 * findViews before setupListeners because the listeners are set on the views it finds.
 */
package com.miveren.qixin.schedule.widget;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.schedule.calendar.BaseCalendar;
import com.miveren.qixin.schedule.calendar.DateChangeBehavior;
import com.miveren.qixin.schedule.calendar.MonthCalendar;
import com.miveren.qixin.schedule.calendar.OnCalendarChangedListener;
import com.miveren.qixin.schedule.calendar.OnCalendarMultipleChangedListener;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

public class ScheduleDatePickerDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * When false, the time row is hidden, but the time from the constructor's DateTime still goes
     * into the result.
     */
    private boolean showTime;

    private RelativeLayout timeLayout;
    private TextView timeText;
    private TextView cancelButton, sureButton;

    private TextView dateText;
    private ImageView previousButton, nextButton;
    private MonthCalendar calendar;

    private OnDateSelectedListener dateListener;

    /**
     * The working date, replaced on every calendar change, including month swipes.
     */
    LocalDate selectedDate;
    LocalTime selectedTime;

    /**
     * Starts as the caller's value and is replaced by the combined result when sure is tapped.
     */
    DateTime dateTime;

    public ScheduleDatePickerDialog(@NonNull Context context, DateTime dateTime, boolean showTime) {
        super(context, AppResources.Style.scheduledialog);
        this.context = context;
        this.showTime = showTime;
        this.dateTime = dateTime;
        // dateTime must be non-null, because both parts are taken from it here.
        this.selectedDate = dateTime.toLocalDate();
        this.selectedTime = dateTime.toLocalTime();
    }

    private void setupListeners() {
        // Joda's LocalDate.toString gives the ISO yyyy-MM-dd form, which becomes the calendar's
        // starting date.
        calendar.setInitializeDate(selectedDate.toString());

        /*月视图月份滑动监听*/
        calendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate, DateChangeBehavior dateChangeBehavior) {
                // The month is not zero-padded, so March shows as "-3", not "-03".
                dateText.setText(localDate.getYear() + "-" + localDate.getMonthOfYear());
                // The date of the current calendar state becomes the one that sure will combine.
                selectedDate = localDate;
            }
        });

        /*月视图多选日期变化监听*/
        calendar.setOnCalendarMultipleChangedListener(new OnCalendarMultipleChangedListener() {
            @Override
            public void onCalendarMultipleChange(BaseCalendar baseCalendar, int year, int month, List<LocalDate> localDateList, List<LocalDate> localDateList1, DateChangeBehavior dateChangeBehavior) {
            }
        });

        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        timeLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void findViews() {
        dateText = findViewById(AppResources.IdRes2.tv_date);
        previousButton = findViewById(AppResources.IdRes2.iv_pre);
        nextButton = findViewById(AppResources.IdRes2.iv_next);
        calendar = findViewById(AppResources.IdRes2.monthCalendar);
        timeLayout = findViewById(AppResources.IdRes2.layout_time);
        timeText = findViewById(AppResources.IdRes2.tv_time);
        cancelButton = findViewById(AppResources.IdRes2.tv_cancel);
        sureButton = findViewById(AppResources.IdRes2.tv_sure);
    }

    /*
     * 向前一月
     * */
    public void previousMonth() {
        // calendar is found only in onCreate, so this and nextMonth work only after the dialog has
        // been created.
        calendar.toPreviousMonth();
    }

    /*
     * 向后一月
     * */
    public void nextMonth() {
        calendar.toNextMonth();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener dateListener) {
        this.dateListener = dateListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == AppResources.IdRes2.tv_cancel) {
            dismiss();

        } else if (id == AppResources.IdRes2.tv_sure) {
            // Joda's LocalDate.toDateTime(LocalTime) places the result in the default time zone.
            this.dateTime = selectedDate.toDateTime(selectedTime);
            // Without a listener, the dialog stays open and the result is kept only in dateTime.
            if (this.dateListener != null) {
                this.dateListener.onDateSelected(dateTime);
                dismiss();
            }
        } else if (id == AppResources.IdRes2.iv_next) {
            nextMonth();

        } else if (id == AppResources.IdRes2.iv_pre) {
            previousMonth();

        } else if (id == AppResources.IdRes2.layout_time) {
            // THEME_HOLO_LIGHT and the final true give a 24-hour picker, opened at the currently
            // selected time.
            new TimePickerDialog(context, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int i, int i1) {
                    // i is the hour and i1 the minute; they are joined as "hour:minute" text for
                    // LocalTime, so any seconds of the earlier time are dropped.
                    selectedTime = new LocalTime(i + ":" + i1);
                    // HH:mm pads both fields, so hour 9 and minute 5 show as 09:05.
                    timeText.setText(selectedTime.toString("HH:mm"));
                }
            }, selectedTime.getHourOfDay(), selectedTime.getMinuteOfHour(), true).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.layout_dialog_schedule_create_date);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);

        findViews();

        // This changes visibility only; the time row's click listener is set either way.
        if (showTime) {
            timeLayout.setVisibility(View.VISIBLE);
        } else {
            timeLayout.setVisibility(View.GONE);
        }

        setupListeners();

        // Shows the constructor's time before any pick is made.
        timeText.setText(selectedTime.toString("HH:mm"));
    }

    public interface OnDateSelectedListener {
        public void onDateSelected(DateTime dateTime);
    }
}
