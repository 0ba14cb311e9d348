package com.miveren.qixin.schedule.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A page of days (Sunday first, seven to a row) with one selected day. A tap selects a day, a
 * horizontal fling turns the page; each change of the selected day goes to the listeners.
 */
public abstract class BaseCalendar extends View {

    private static final int COLOR_SELECTED = Color.parseColor("#3D7EFF");
    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_DIMMED = Color.parseColor("#C0C0C0");

    protected LocalDate selectedDate = new LocalDate();
    /**
     * A day of the page that is shown.
     */
    protected LocalDate pageDate = selectedDate;

    private OnCalendarChangedListener onCalendarChangedListener;
    private OnCalendarMultipleChangedListener onCalendarMultipleChangedListener;
    private boolean initialized;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private final GestureDetector gestureDetector;

    public BaseCalendar(Context context) {
        this(context, null);
    }

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        circlePaint.setColor(COLOR_SELECTED);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (dx > 0) {
                        toPreviousPage();
                    } else {
                        toNextPage();
                    }
                } else {
                    onVerticalFling(dy < 0);
                }
                return true;
            }
        });
    }

    /**
     * The days of the page that holds date, in rows of seven.
     */
    protected abstract List<LocalDate> getPageDates(LocalDate date);

    /**
     * A day of the page before (-1) or after (1) the page of date, keeping the selected day's place.
     */
    protected abstract LocalDate movePage(LocalDate date, int direction);

    /**
     * Whether date belongs to the shown page (days of the neighbour months are drawn dimmed).
     */
    protected abstract boolean isInPage(LocalDate date);

    /**
     * Called on a vertical fling; up is true for an upward fling.
     */
    protected void onVerticalFling(boolean up) {
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.onCalendarChangedListener = listener;
    }

    public void setOnCalendarMultipleChangedListener(OnCalendarMultipleChangedListener listener) {
        this.onCalendarMultipleChangedListener = listener;
    }

    /**
     * The day (yyyy-MM-dd) selected when the calendar first shows.
     */
    public void setInitializeDate(String date) {
        selectedDate = LocalDate.parse(date);
        pageDate = selectedDate;
        requestLayout();
        invalidate();
        if (initialized) {
            notifyDateChanged(DateChangeBehavior.INITIALIZE);
        }
    }

    /**
     * Selects the day yyyy-MM-dd, turning to its page.
     */
    public void jumpDate(String date) {
        LocalDate day;
        try {
            day = LocalDate.parse(date);
        } catch (IllegalArgumentException e) {
            // A full date-time text (DateTime.toString) selects its day.
            day = DateTime.parse(date).toLocalDate();
        }
        selectDate(day);
    }

    public void backToToday() {
        selectDate(new LocalDate());
    }

    public LocalDate getSelectedDate() {
        return selectedDate;
    }

    private void selectDate(LocalDate date) {
        boolean samePage = getPageDates(pageDate).contains(date) && isInPage(date);
        selectedDate = date;
        pageDate = date;
        requestLayout();
        invalidate();
        notifyDateChanged(samePage ? DateChangeBehavior.CLICK : DateChangeBehavior.PAGE);
    }

    public void toPreviousPage() {
        turnPage(-1);
    }

    public void toNextPage() {
        turnPage(1);
    }

    private void turnPage(int direction) {
        selectedDate = movePage(selectedDate, direction);
        pageDate = selectedDate;
        requestLayout();
        invalidate();
        notifyDateChanged(DateChangeBehavior.PAGE);
    }

    /**
     * Redraws the shown page.
     */
    public void refreshCalendar() {
        invalidate();
    }

    protected void notifyDateChanged(DateChangeBehavior behavior) {
        if (onCalendarChangedListener != null) {
            onCalendarChangedListener.onCalendarChange(this, selectedDate.getYear(), selectedDate.getMonthOfYear(), selectedDate, behavior);
        }
        if (onCalendarMultipleChangedListener != null) {
            List<LocalDate> checked = new ArrayList<>(Collections.singletonList(selectedDate));
            onCalendarMultipleChangedListener.onCalendarMultipleChange(this, selectedDate.getYear(), selectedDate.getMonthOfYear(), checked, checked, behavior);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            initialized = true;
            post(() -> notifyDateChanged(DateChangeBehavior.INITIALIZE));
        }
    }

    private void onTap(float x, float y) {
        List<LocalDate> dates = getPageDates(pageDate);
        int column = (int) (x / (getWidth() / 7f));
        int row = (int) (y / rowHeight);
        int index = row * 7 + Math.max(0, Math.min(6, column));
        if (index < 0 || index >= dates.size()) {
            return;
        }
        LocalDate date = dates.get(index);
        boolean inPage = isInPage(date);
        selectedDate = date;
        pageDate = date;
        requestLayout();
        invalidate();
        notifyDateChanged(inPage ? DateChangeBehavior.CLICK : DateChangeBehavior.CLICK_PAGE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rows = Math.max(1, getPageDates(pageDate).size() / 7);
        setMeasuredDimension(width, (int) (rows * rowHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<LocalDate> dates = getPageDates(pageDate);
        LocalDate today = new LocalDate();
        float cellWidth = getWidth() / 7f;
        float radius = Math.min(cellWidth, rowHeight) * 0.38f;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textOffset = (metrics.descent + metrics.ascent) / 2;
        for (int i = 0; i < dates.size(); i++) {
            LocalDate date = dates.get(i);
            float cx = (i % 7) * cellWidth + cellWidth / 2;
            float cy = (i / 7) * rowHeight + rowHeight / 2;
            if (date.equals(selectedDate)) {
                canvas.drawCircle(cx, cy, radius, circlePaint);
                textPaint.setColor(Color.WHITE);
            } else if (!isInPage(date)) {
                textPaint.setColor(COLOR_DIMMED);
            } else if (date.equals(today)) {
                textPaint.setColor(COLOR_SELECTED);
            } else {
                textPaint.setColor(COLOR_TEXT);
            }
            canvas.drawText(String.valueOf(date.getDayOfMonth()), cx, cy - textOffset, textPaint);
        }
    }
}
