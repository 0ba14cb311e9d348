package com.miveren.qixin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Transparent overlay that repeats the watermark text "mark" across its area in faint, slanted
 * rows.
 */
public class WaterMarkView extends View {

    protected String mark = "";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(40, 128, 128, 128));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = mark;
        if (text == null || text.isEmpty()) {
            return;
        }
        float textWidth = paint.measureText(text);
        float stepX = textWidth + 80 * getResources().getDisplayMetrics().density;
        float stepY = 100 * getResources().getDisplayMetrics().density;
        canvas.save();
        canvas.rotate(-30, getWidth() / 2f, getHeight() / 2f);
        // The rotated rows must still cover the corners, so the grid reaches past the bounds.
        int extent = Math.max(getWidth(), getHeight());
        for (float y = -extent; y < 2 * extent; y += stepY) {
            for (float x = -extent; x < 2 * extent; x += stepX) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
    }
}
