/*
 * Reads the framing rectangle from the CameraManager singleton on every draw. It shades the area
 * around the rectangle, draws eight bars forming L-shaped corners, and draws a thin scan line that
 * moves down by cornerWidth each frame. Each draw schedules the next one ANIMATION_DELAY
 * milliseconds later, so the line keeps moving without outside calls.
 */
package com.miveren.qixin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.miveren.qixin.subapps.scan.camera.CameraManager;

/**
 * Overlay of the QR scanner: darkens everything outside the camera's framing rectangle and draws
 * corner marks and a moving scan line inside it.
 */
public class ViewfinderView extends View {

    /**
     * Milliseconds between animation frames, about 50 redraws a second.
     */
    private static final long ANIMATION_DELAY = 20L;

    private final Paint maskPaint = new Paint();
    private final Paint cornerPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final int cornerLength;
    private final int cornerWidth;
    /**
     * Top of the scan line in pixels; -1 before the first draw, which moves it to frame.top.
     */
    private int lineTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        cornerLength = (int) (20 * density);
        cornerWidth = (int) (4 * density);
        maskPaint.setColor(Color.parseColor("#60000000"));
        cornerPaint.setColor(Color.parseColor("#3F8CFF"));
        linePaint.setColor(Color.parseColor("#3F8CFF"));
    }

    /**
     * Redraws the overlay, e.g. after a decoded frame.
     */
    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
        // With no camera or rectangle, no next redraw is scheduled, so the animation stops until
        // drawViewfinder() or another invalidate.
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The +1 offsets leave the pixels at frame.right and frame.bottom unshaded, as part of the
        // frame.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, maskPaint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, maskPaint);
        canvas.drawRect(0, frame.bottom + 1, width, height, maskPaint);

        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, cornerPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, cornerPaint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, cornerPaint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, cornerPaint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, cornerPaint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, cornerPaint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, cornerPaint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, cornerPaint);

        // The line restarts at the top once it reaches the bottom corner marks. With cornerWidth
        // 12 and a frame from 300 to 900, it is drawn at 300, 312, … up to 888, then back at 300.
        if (lineTop < frame.top || lineTop >= frame.bottom - cornerWidth) {
            lineTop = frame.top;
        } else {
            lineTop += cornerWidth;
        }
        canvas.drawRect(frame.left + cornerWidth, lineTop, frame.right - cornerWidth, lineTop + cornerWidth / 2f, linePaint);
        // Only the frame area is invalidated, since only the line moves between frames.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
