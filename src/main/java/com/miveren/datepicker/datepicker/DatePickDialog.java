/*
 * Shows a dialog that lets the user pick a date, starting from today, and hands the chosen date
 * back as a yyyy-MM-dd string. onCreate sets the layout and then calls initView, which wires both
 * buttons and initializes the picker. The confirm button formats the picker's fields, stores the
 * result in the shared static date field and passes it to the PriorityListener before dismissing.
 * Saving and restoring instance state carry the picker's year, month and day through a Bundle.
 */
package com.miveren.datepicker.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.miveren.datepicker.R;

import java.util.Calendar;

public class DatePickDialog extends Dialog implements
        View.OnClickListener, DatePicker.OnDateChangedListener {

    private TextView tvTitle;
    private Button btn_sure, btn_cancel;
    DatePicker mDatePicker;
    private int year, monthOfYear, dayOfMonth;
    private Calendar mCalendar;
    private final Context mContext;
    private static final String tag = DatePickDialog.class.getSimpleName();
    /**
     * Static, so the last confirmed value is shared by all instances and stays after dismissal; it
     * is null until confirm is first pressed.
     */
    public static String date = null;
    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";
    /**
     * Must be non-null, because the confirm handler calls it without a check.
     */
    private PriorityListener listener;


    public DatePickDialog(Context context, PriorityListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
    }


    private void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("日期选择");

        btn_sure = findViewById(R.id.btn_datetime_sure);
        btn_sure.setText("确定");
        btn_cancel = findViewById(R.id.btn_datetime_cancel);
        btn_cancel.setText("取消");
        btn_cancel.setOnClickListener(this);
        btn_sure.setOnClickListener(this);

        // Calendar.MONTH is zero-based, so monthOfYear goes to init unchanged and the confirm
        // handler adds 1 when formatting.
        mCalendar = Calendar.getInstance();
        year = mCalendar.get(Calendar.YEAR);
        monthOfYear = mCalendar.get(Calendar.MONTH);
        dayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);

        mDatePicker = findViewById(R.id.datePicker);
        mDatePicker.init(year, monthOfYear, dayOfMonth, this);
    }



    @Override
    public void onClick(View v) {
        if (v == btn_cancel)
            dismiss();
        else if (v == btn_sure) {
            String month = String.valueOf(mDatePicker.getMonth()+1);
            String day = String.valueOf(mDatePicker.getDayOfMonth());
            // Single digits get a leading zero: month index 2 becomes "3" and then "03", so day 5
            // of that month in year Y yields "Y-03-05".
            if(mDatePicker.getMonth()+1<10)
                month="0"+month;
            if(mDatePicker.getDayOfMonth()<10)
                day="0"+day;
            date=mDatePicker.getYear()+"-"+month+"-"+day;
            listener.refreshPriorityUI(date);
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.time_layout);
        // initView must run after setContentView, because it looks up views in that layout.
        initView();
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        // Re-initializes the picker with the changed values and registers this dialog as the
        // listener again.
        mDatePicker.init(year, monthOfYear, dayOfMonth, this);

    }

    @Override
    // 重写dialog的onRestoreInstanceState方法，
    // 获取onSaveInstanceState保存的值，
    // 并用其重新初始化日期控件。
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The keys match those written in onSaveInstanceState, and getInt yields 0 for a missing
        // key; mDatePicker must already have been assigned by initView.
        int year = savedInstanceState.getInt(YEAR);
        int monthOfYear = savedInstanceState.getInt(MONTH);
        int dayOfMonth = savedInstanceState.getInt(DAY);
        mDatePicker.init(year, monthOfYear, dayOfMonth, this);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt(YEAR, mDatePicker.getYear());
        // Stores the zero-based month index, the same form that init takes back on restore.
        state.putInt(MONTH, mDatePicker.getMonth());
        state.putInt(DAY, mDatePicker.getDayOfMonth());
        return state;
    }

    /**
     * Receives the confirmed date string in yyyy-MM-dd form.
     */
    public interface PriorityListener {
        public void refreshPriorityUI(String priority);
    }


}
