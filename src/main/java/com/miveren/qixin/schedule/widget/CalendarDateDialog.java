/*
 * Shows a centered month calendar so the user can pick a day, and on confirm hands that day to an
 * OnDateSelectedListener. onCreate sets the layout and widens the window, then runs findViews,
 * initListeners and refreshDateLabels in that order, because the later two read the views that
 * findViews assigns. The selectedDate field is the shared state. The constructor seeds it, each
 * calendar change callback replaces it and refreshes the year and date labels, and the confirm
 * button passes its current value to the listener. The arrow buttons only page the calendar.
 */
package com.miveren.qixin.schedule.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.schedule.calendar.BaseCalendar;
import com.miveren.qixin.schedule.calendar.CalendarUtils;
import com.miveren.qixin.schedule.calendar.DateChangeBehavior;
import com.miveren.qixin.schedule.calendar.MonthCalendar;
import com.miveren.qixin.schedule.calendar.OnCalendarChangedListener;

import org.joda.time.LocalDate;

public class CalendarDateDialog extends Dialog implements View.OnClickListener {
    private TextView dateText;

    private ImageView preButton;

    private ImageView nextButton;

    private TextView yearText;

    private TextView dateWeekText;

    private MonthCalendar calendar;

    private TextView cancelButton;

    private TextView sureButton;

    private Context context;

    private OnDateSelectedListener dateSelectedListener;

    /**
     * Must be non-null from the constructor on, since initListeners calls toString on it and
     * refreshDateLabels reads its year and day of week before any calendar callback has run.
     */
    LocalDate selectedDate;

    public CalendarDateDialog(@NonNull Context context,LocalDate selectedDate) {
        super(context, AppResources.Style.scheduledialog);
        this.context = context;
        this.selectedDate = selectedDate;
    }

    private void findViews() {
        dateText = findViewById(AppResources.IdRes2.tv_date);
        preButton = findViewById(AppResources.IdRes2.iv_pre);
        nextButton = findViewById(AppResources.IdRes2.iv_next);
        calendar = findViewById(AppResources.IdRes2.monthCalendar);
        cancelButton = findViewById(AppResources.IdRes2.tv_cancel);
        sureButton = findViewById(AppResources.IdRes2.tv_sure);
        yearText = findViewById(AppResources.IdRes2.tv_year);
        dateWeekText = findViewById(AppResources.IdRes2.tv_date_and_week);
    }

    private void initListeners() {
        // Joda's LocalDate.toString gives the ISO yyyy-MM-dd form, so the calendar opens on the
        // date passed to the constructor.
        calendar.setInitializeDate(selectedDate.toString());
        calendar.setOnCalendarChangedListener(new OnCalendarChangedListener() {
            @Override
            public void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate, DateChangeBehavior dateChangeBehavior) {
                // Year and month are joined with a hyphen and the month is not zero-padded, so
                // month 3 shows as "-3" rather than "-03".
                dateText.setText(localDate.getYear()+"-"+localDate.getMonthOfYear());
                // The date is stored before the labels are rebuilt, because refreshDateLabels
                // reads the field rather than the callback argument.
                selectedDate = localDate;
                refreshDateLabels();
            }
        });
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void refreshDateLabels(){
        yearText.setText(String.valueOf(selectedDate.getYear()));
        // Month and day are zero-padded around the 月 and 日 characters, then the week text is
        // appended. The week text comes from Joda's ISO day of week, which runs from 1 for Monday
        // to 7 for Sunday.
        dateWeekText.setText(selectedDate.toString("MM月dd日").concat(CalendarUtils.getWeekText(selectedDate.dayOfWeek().get())));
    }

    public void previousMonth() {
        calendar.showPreviousMonth();
    }

    public void nextMonth() {
        calendar.showNextMonth();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == AppResources.IdRes2.tv_cancel){
            this.dismiss();
        }else if (id == AppResources.IdRes2.tv_sure){
            // The dialog is dismissed only inside this check, so with no listener set, pressing
            // confirm leaves it open.
            if(dateSelectedListener!=null){
                dateSelectedListener.onDateSelected(selectedDate);
                this.dismiss();
            }
        }else if (id == AppResources.IdRes2.iv_next){
            nextMonth();
        }else if(id==AppResources.IdRes2.iv_pre){
            previousMonth();
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener){
        dateSelectedListener = listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.layout_dialog_schedule_cycle_repeat_end_date);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window takes the full screen width and is centered vertically by the gravity set
        // above.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // Tapping outside the dialog dismisses it without notifying the listener.
        this.setCanceledOnTouchOutside(true);
        findViews();
        initListeners();
        refreshDateLabels();
    }


    /**
     * Receives the date held in selectedDate at the moment confirm is pressed, which is the last
     * date the calendar reported, or the constructor's date if the calendar never reported one.
     */
    public interface OnDateSelectedListener{
        void onDateSelected(LocalDate selectedDate);
    }
}
