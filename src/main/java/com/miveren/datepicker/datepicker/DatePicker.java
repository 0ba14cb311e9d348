/*
 * Wraps a platform DatePicker that is created in code with its calendar view turned off and
 * filling the width. init sets the start date and adapts the platform callback so the listener
 * receives this wrapper, not the inner view. The getters read straight from the inner picker.
 */
package com.miveren.datepicker.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Year, month and day spinners (the platform date picker) that report each change to one listener.
 * Months are zero-based, as in Calendar.
 */
public class DatePicker extends FrameLayout {

    public interface OnDateChangedListener {
        void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final android.widget.DatePicker picker;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        picker = new android.widget.DatePicker(context);
        picker.setCalendarViewShown(false);
        addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void init(int year, int monthOfYear, int dayOfMonth, final OnDateChangedListener listener) {
        picker.init(year, monthOfYear, dayOfMonth, (view, y, m, d) -> {
            // A null listener is allowed; date changes are then ignored.
            if (listener != null) {
                listener.onDateChanged(DatePicker.this, y, m, d);
            }
        });
    }

    public int getYear() {
        return picker.getYear();
    }

    public int getMonth() {
        return picker.getMonth();
    }

    public int getDayOfMonth() {
        return picker.getDayOfMonth();
    }
}
