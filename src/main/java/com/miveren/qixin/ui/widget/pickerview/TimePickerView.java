package com.miveren.qixin.ui.widget.pickerview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date and/or time: ALL and MIN ask for the date and then the time (to the minute),
 * YEAR_MONTH_DAY only the date, HOURS_MINS only the time. The listener gets the chosen moment.
 */
public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private final Type type;
    private final Calendar calendar = Calendar.getInstance();
    private boolean cancelable = true;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
        this.type = type;
    }

    /**
     * The preset moment; null keeps the current time.
     */
    public void setTime(Date date) {
        calendar.setTime(date != null ? date : new Date());
    }

    /**
     * The platform pickers do not loop; the flag is accepted for callers that set it.
     */
    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (type == Type.HOURS_MINS) {
            showTime();
            return;
        }
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, dayOfMonth) -> {
            calendar.set(year, month, dayOfMonth);
            if (type == Type.YEAR_MONTH_DAY) {
                deliver();
            } else {
                showTime();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    private void showTime() {
        TimePickerDialog dialog = new TimePickerDialog(context, (view, hourOfDay, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            deliver();
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(context));
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    private void deliver() {
        if (listener != null) {
            listener.onTimeSelect(calendar.getTime());
        }
    }
}
