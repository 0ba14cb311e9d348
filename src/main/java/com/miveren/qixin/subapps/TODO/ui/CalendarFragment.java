package com.miveren.qixin.subapps.TODO.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.miveren.qixin.schedule.calendar.DateChangeBehavior;
import com.miveren.qixin.subapps.TODO.widget.CalendarView;

import org.joda.time.LocalDate;

/**
 * One month page of the to-do calendar pager: page 500 is the current month, each page before or
 * after one month earlier or later.
 */
public class CalendarFragment extends Fragment {

    private static final String ARG_POSITION = "position";
    private static final int CURRENT_MONTH_PAGE = 500;

    private CalendarView calendarView;
    private OnDateChooseListener listener;
    private boolean clickOtherMonth = true;

    public static CalendarFragment newInstance(int position) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_POSITION, position);
        fragment.setArguments(arguments);
        return fragment;
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int position = getArguments() == null ? CURRENT_MONTH_PAGE : getArguments().getInt(ARG_POSITION, CURRENT_MONTH_PAGE);
        LocalDate month = new LocalDate().withDayOfMonth(1).plusMonths(position - CURRENT_MONTH_PAGE);
        calendarView = new CalendarView(inflater.getContext());
        calendarView.setInitializeDate(month.toString());
        calendarView.setOnCalendarChangedListener((baseCalendar, year, monthOfYear, localDate, behavior) -> {
            if (listener == null) {
                return;
            }
            if (behavior == DateChangeBehavior.CLICK || (behavior == DateChangeBehavior.CLICK_PAGE && clickOtherMonth)) {
                listener.onDateChoose(year, twoDigits(monthOfYear), localDate.getDayOfMonth());
            } else if (behavior == DateChangeBehavior.PAGE || behavior == DateChangeBehavior.INITIALIZE) {
                listener.onChangeMonth(year, twoDigits(monthOfYear));
            }
        });
        return calendarView;
    }

    public void setOnDateChooseListener(OnDateChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Whether a tap on a day of the neighbour months counts as choosing it.
     */
    public void setClickOtherMonth(boolean clickOtherMonth) {
        this.clickOtherMonth = clickOtherMonth;
    }

    /**
     * Selects the day dateParams (yyyyMMdd or yyyy-MM-dd).
     */
    public void setSelectDate(String dateParams) {
        if (calendarView == null || dateParams == null) {
            return;
        }
        String date = dateParams.length() >= 8 && !dateParams.contains("-")
                ? dateParams.substring(0, 4) + "-" + dateParams.substring(4, 6) + "-" + dateParams.substring(6, 8)
                : dateParams;
        calendarView.jumpDate(date);
    }

    public interface OnDateChooseListener {
        void onChangeMonth(int year, String month);

        void onDateChoose(int year, String month, int day);
    }
}
