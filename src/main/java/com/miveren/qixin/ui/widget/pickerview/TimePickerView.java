/*
 * Builds a row of LoopView wheels in a dialog, one per field the type needs, each preset from the
 * stored Calendar. Confirming writes the wheels' positions back into that Calendar and passes its
 * time to the listener. setTime, setCyclic and setCancelable only store values that show() reads,
 * so they take effect only when called before it. While dates are shown, moving the year or month
 * wheel refills the day wheel with that month's length.
 */
package com.miveren.qixin.ui.widget.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;

import com.miveren.qixin.ui.widget.pickerview.picker.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Picks a date and/or time on wheels of five rows: ALL and MIN show year, month, day, hour and minute,
 * YEAR_MONTH_DAY only the date, HOURS_MINS only the time. The wheels loop when setCyclic asks for it.
 * The listener gets the chosen moment.
 */
public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /**
     * The year wheel lists 1990 to 2100, so its position is the year minus START_YEAR.
     */
    private static final int START_YEAR = 1990;
    private static final int END_YEAR = 2100;
    private static final int VISIBLE_ROWS = 5;

    private final Context context;
    private final Type type;
    /**
     * Shared between show() and the confirm handler; it holds the preset and then the chosen
     * moment.
     */
    private final Calendar calendar = Calendar.getInstance();
    private boolean cancelable = true;
    private boolean cyclic = true;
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
     * Whether the wheels come round from their last value to their first.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Date wheels appear for every type except HOURS_MINS, and time wheels for every type
        // except YEAR_MONTH_DAY, so ALL and MIN both show five wheels.
        boolean date = type != Type.HOURS_MINS;
        boolean time = type != Type.YEAR_MONTH_DAY;
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        LoopView year = date ? wheel(wheels, numbers(START_YEAR, END_YEAR), calendar.get(Calendar.YEAR) - START_YEAR) : null;
        // Calendar.MONTH is zero-based, which matches positions 0 to 11 on a wheel labelled 01 to
        // 12.
        LoopView month = date ? wheel(wheels, numbers(1, 12), calendar.get(Calendar.MONTH)) : null;
        LoopView day = date ? wheel(wheels, numbers(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)),
                calendar.get(Calendar.DAY_OF_MONTH) - 1) : null;
        LoopView hour = time ? wheel(wheels, numbers(0, 23), calendar.get(Calendar.HOUR_OF_DAY)) : null;
        LoopView minute = time ? wheel(wheels, numbers(0, 59), calendar.get(Calendar.MINUTE)) : null;
        if (date) {
            // The day wheel holds the days of the chosen month.
            com.miveren.qixin.ui.widget.pickerview.picker.OnItemSelectedListener monthChanged = (view, index) -> {
                Calendar first = Calendar.getInstance();
                first.clear();
                // Day 1 of the chosen month is used so that the maximum reflects that month and
                // year; for example, February of a leap year gives 29.
                first.set(START_YEAR + year.getSelectedItem(), month.getSelectedItem(), 1);
                int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Keeps the chosen day if the new month has it, or else moves to the last day: day
                // 31 (position 30) moved into a 30-day month becomes position 29.
                int chosen = Math.min(day.getSelectedItem(), days - 1);
                day.setItems(numbers(1, days));
                day.setInitPosition(chosen);
            };
            year.setListener(monthChanged);
            month.setListener(monthChanged);
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    if (date) {
                        // Wheel positions are zero-based, so day position 0 is the 1st.
                        calendar.set(START_YEAR + year.getSelectedItem(), month.getSelectedItem(), day.getSelectedItem() + 1);
                    }
                    if (time) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour.getSelectedItem());
                        calendar.set(Calendar.MINUTE, minute.getSelectedItem());
                        // Seconds are zeroed so the result is a whole minute.
                        calendar.set(Calendar.SECOND, 0);
                    }
                    deliver();
                })
                .create();
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    private LoopView wheel(LinearLayout wheels, List<String> items, int position) {
        LoopView wheel = new LoopView(context);
        wheel.setItems(items);
        wheel.setInitPosition(position);
        wheel.setItemsVisibleCount(VISIBLE_ROWS);
        wheel.setLoop(cyclic);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * Builds labels from from to to inclusive, padded to two digits: numbers(1, 3) gives 01, 02,
     * 03.
     */
    private static List<String> numbers(int from, int to) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        return items;
    }

    private void deliver() {
        if (listener != null) {
            listener.onTimeSelect(calendar.getTime());
        }
    }
}
