/*
 * Keeps the schedules and a parallel list of block rectangles, one per schedule at the same index.
 * setSchedules and onSizeChanged rebuild the rectangles through layoutBlocks, which maps start and
 * end times first to minutes of the shown date and then to pixels. The inner TimelineView is the
 * scroll content: it measures to 24 hour rows, draws the grid, blocks and tip from this shared
 * state, and passes single taps to onTap, which hit-tests the rectangles before treating the tap
 * as a free-hour tap.
 */
package com.miveren.qixin.schedule.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.miveren.qixin.schedule.command.StringCallback;
import com.miveren.qixin.storage.db.entity.ScheduleListOAEntity;
import com.miveren.qixin.utils.global.RoutePaths;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The day view of the schedule screen: 24 hour rows with one block per timed schedule (schedules
 * that overlap share the row width by their overLapCount and order). A tap on a block hands the
 * schedule's command to the command listener; a tap on a free hour shows a "新建日程" tip there,
 * and a tap on the tip opens the create screen at that hour.
 */
public class ScheduleDisplayView extends ScrollView {

    /**
     * Start and end strings are both parsed with this pattern; a string it cannot read is treated
     * as the start or end of the day rather than as an error.
     */
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");

    private final TimelineView timelineView;
    /**
     * schedules and blocks stay index-aligned: block i is the rectangle of schedule i, which
     * onTap, onDraw and scrollToSchedule rely on.
     */
    private final List<ScheduleListOAEntity> schedules = new ArrayList<>();
    private final List<RectF> blocks = new ArrayList<>();
    /**
     * The day times are measured against; any part of a schedule outside it is clamped to its
     * bounds.
     */
    private LocalDate date = new LocalDate();
    private StringCallback commandListener;
    /**
     * Hour of the create tip, -1 when hidden.
     */
    private int tipHour = -1;

    /**
     * Pixels per hour row; a minute count maps to y as minute / 60 * hourHeight.
     */
    private final float hourHeight;
    /**
     * Width of the hour-label column left of the blocks; taps inside it never show the tip.
     */
    private final float labelWidth;

    public ScheduleDisplayView(Context context) {
        this(context, null);
    }

    public ScheduleDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hourHeight = dp(60);
        labelWidth = dp(52);
        timelineView = new TimelineView(context);
        // The only child of the ScrollView; its measured height covers the whole day, so the
        // ScrollView scrolls over it.
        addView(timelineView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Converts density-independent pixels to pixels for the screen density, e.g. 60 dp is 120 px
     * at density 2.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setCommandListener(StringCallback commandListener) {
        this.commandListener = commandListener;
    }

    /**
     * Shows the timed schedules of date (the all-day ones are listed above this view).
     */
    public void setSchedules(List<ScheduleListOAEntity> entities, int allDayCount, LocalDate date) {
        this.schedules.clear();
        if (entities != null) {
            this.schedules.addAll(entities);
        }
        // A null date falls back to today.
        this.date = date == null ? new LocalDate() : date;
        // Blocks are rebuilt before invalidating, so the next draw and the next tap see rectangles
        // for the new list.
        layoutBlocks();
        timelineView.invalidate();
    }

    public void hideCreateTip() {
        // Invalidates only when the tip was visible, so repeated calls cost no redraw.
        if (tipHour != -1) {
            tipHour = -1;
            timelineView.invalidate();
        }
    }

    /**
     * Scrolls so that the schedule with this id is at the top.
     */
    public void scrollToSchedule(long id) {
        for (int i = 0; i < schedules.size(); i++) {
            // Only the first schedule with this id is used, and only once a block exists at its
            // index.
            if (schedules.get(i).getSchedule_id() == id && i < blocks.size()) {
                // Leaves 8 dp above the block and never scrolls above the top; posting runs the
                // scroll after any pending layout.
                final int y = (int) Math.max(0, blocks.get(i).top - dp(8));
                post(() -> smoothScrollTo(0, y));
                return;
            }
        }
    }

    /**
     * Minutes from the start of the shown day, clamped to the day.
     */
    private float minuteOfDay(String time, boolean isEnd) {
        // A missing start means 00:00 and a missing end means 24:00, so the block stretches to
        // that edge of the day.
        if (TextUtils.isEmpty(time)) {
            return isEnd ? 24 * 60 : 0;
        }
        DateTime dateTime;
        try {
            dateTime = DateTime.parse(time, TIME_FORMAT);
        } catch (IllegalArgumentException e) {
            return isEnd ? 24 * 60 : 0;
        }
        LocalDate day = dateTime.toLocalDate();
        // Times on other days are clamped: an earlier day gives 0 and a later day gives 1440,
        // whatever isEnd says.
        if (day.isBefore(date)) {
            return 0;
        }
        if (day.isAfter(date)) {
            return 24 * 60;
        }
        // E.g. 09:30 on the shown day gives 570.
        return dateTime.getHourOfDay() * 60 + dateTime.getMinuteOfHour();
    }

    private void layoutBlocks() {
        blocks.clear();
        // The block area is the width minus the label column and an 8 dp right margin; before the
        // first layout getWidth() is 0, so the area is 0 until onSizeChanged lays the blocks out
        // again.
        float width = Math.max(0, getWidth() - labelWidth - dp(8));
        for (ScheduleListOAEntity entity : schedules) {
            float start = minuteOfDay(entity.getStart_time(), false);
            // Each block lasts at least 30 minutes: a start of 570 with an end of 570 becomes 570
            // to 600.
            float end = Math.max(start + 30, minuteOfDay(entity.getEnd_time(), true));
            // An overlap count below 1 is treated as 1, and order is clamped into 0..columns-1, so
            // a block never leaves the area.
            int columns = Math.max(1, entity.getOverLapCount());
            int order = Math.max(0, Math.min(columns - 1, entity.getOrder()));
            float columnWidth = width / columns;
            // E.g. width 300 px, overLapCount 3, order 2: columnWidth 100 and left = labelWidth +
            // 200; the 2 dp taken off the right keeps a gap between neighbours.
            float left = labelWidth + order * columnWidth;
            blocks.add(new RectF(left, start / 60f * hourHeight, left + columnWidth - dp(2), end / 60f * hourHeight));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Block widths depend on getWidth(), so they are recomputed whenever the size changes.
        layoutBlocks();
    }

    private void onTap(float x, float y) {
        // Walks backwards so that where blocks overlap, the one added later, which is drawn on
        // top, gets the tap.
        for (int i = blocks.size() - 1; i >= 0; i--) {
            if (blocks.get(i).contains(x, y)) {
                hideCreateTip();
                if (commandListener != null) {
                    commandListener.accept(schedules.get(i).getCommand());
                }
                return;
            }
        }
        // y is in TimelineView coordinates, so scrolling does not shift the hour: with hourHeight
        // 120 px, y 250 gives hour 2; taps in the 8 dp below the 24:00 line give 24 and are
        // ignored.
        int hour = (int) (y / hourHeight);
        if (hour < 0 || hour > 23 || x < labelWidth) {
            return;
        }
        // The first tap on a free hour only shows the tip. A second tap on the same hour opens the
        // create screen, and a tap on another hour moves the tip there.
        if (hour == tipHour) {
            hideCreateTip();
            Bundle bundle = new Bundle();
            // Passes a DateTime at the tapped hour of the shown date, with zero minutes.
            bundle.putSerializable("localDate", date.toDateTimeAtStartOfDay().withHourOfDay(hour));
            bundle.putBoolean("isShare", false);
            ARouter.getInstance().build(RoutePaths.getCreateSchedulePath()).with(bundle).navigation();
        } else {
            tipHour = hour;
            timelineView.invalidate();
        }
    }

    /**
     * Draws from the outer view's fields and turns gestures into onTap calls; it holds no schedule
     * state of its own.
     */
    private class TimelineView extends View {
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint blockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final GestureDetector gestureDetector;

        TimelineView(Context context) {
            super(context);
            linePaint.setColor(Color.parseColor("#E5E5E5"));
            labelPaint.setColor(Color.parseColor("#999999"));
            labelPaint.setTextSize(dp(12));
            blockPaint.setColor(Color.parseColor("#DCE8FF"));
            titlePaint.setColor(Color.parseColor("#3D7EFF"));
            titlePaint.setTextSize(dp(13));
            tipPaint.setColor(Color.parseColor("#3D7EFF"));
            tipPaint.setStyle(Paint.Style.STROKE);
            tipPaint.setStrokeWidth(dp(1));
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true from onDown makes the detector keep the gesture; without it
                    // onSingleTapUp would not fire.
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    onTap(e.getX(), e.getY());
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height is 24 rows plus 8 dp, so the 24:00 line fits below the last row; the
            // width is taken as offered.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (hourHeight * 24 + dp(8)));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Draws 25 lines (0 to 24) but only 24 labels, since the 24:00 line closes the last
            // row.
            for (int hour = 0; hour <= 24; hour++) {
                float y = hour * hourHeight;
                canvas.drawLine(labelWidth, y, getWidth(), y, linePaint);
                if (hour < 24) {
                    canvas.drawText(String.format("%02d:00", hour), dp(8), y + dp(14), labelPaint);
                }
            }
            float radius = dp(4);
            // The loop is bounded by the sizes of both lists, so index i is valid in each.
            for (int i = 0; i < blocks.size() && i < schedules.size(); i++) {
                RectF rect = blocks.get(i);
                canvas.drawRoundRect(rect, radius, radius, blockPaint);
                String title = schedules.get(i).getTitle();
                if (title != null) {
                    canvas.save();
                    // Clipping keeps a long title inside its block; save and restore drop the clip
                    // before the next block.
                    canvas.clipRect(rect);
                    canvas.drawText(title, rect.left + dp(6), rect.top + dp(17), titlePaint);
                    canvas.restore();
                }
            }
            if (tipHour >= 0) {
                // The tip spans the whole tapped hour row across the block area.
                RectF tip = new RectF(labelWidth, tipHour * hourHeight, getWidth() - dp(8), (tipHour + 1) * hourHeight);
                canvas.drawRoundRect(tip, radius, radius, tipPaint);
                canvas.drawText("+ 新建日程", tip.left + dp(6), tip.top + dp(20), titlePaint);
            }
        }
    }
}
