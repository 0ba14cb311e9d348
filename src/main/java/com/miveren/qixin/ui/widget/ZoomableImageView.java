package com.miveren.qixin.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that fits its image and lets the user pinch to zoom (1x to 4x) and drag the zoomed
 * image. A host context that implements OnFinishActivity hears taps and long presses; one that
 * implements OnTouchDrag hears drags that reach the image's left or right edge.
 */
public class ZoomableImageView extends AppCompatImageView {

    public interface OnFinishActivity {
        /**
         * A single tap, with the times the finger went down and up.
         */
        void onFinish(long startTime, long endTime);

        void onLongTouch(boolean isLongTouch);
    }

    public interface OnTouchDrag {
        void onDragLeft(boolean touch);

        void onDragRight(boolean touch);
    }

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final RectF bounds = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float scale = 1f;
    private boolean cropToFill = false;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (getContext() instanceof OnFinishActivity) {
                    ((OnFinishActivity) getContext()).onFinish(e.getDownTime(), e.getEventTime());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (getContext() instanceof OnFinishActivity) {
                    ((OnFinishActivity) getContext()).onLongTouch(true);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                matrix.postTranslate(-distanceX, -distanceY);
                keepInside();
                if (getContext() instanceof OnTouchDrag && currentBounds()) {
                    if (distanceX < 0 && bounds.left >= 0) {
                        ((OnTouchDrag) getContext()).onDragRight(true);
                    } else if (distanceX > 0 && bounds.right <= getWidth()) {
                        ((OnTouchDrag) getContext()).onDragLeft(true);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * true scales the image to fill the view (cropping what does not fit), false to fit inside
     * it; applied at the next refit.
     */
    public void setCropToFill(boolean cropToFill) {
        this.cropToFill = cropToFill;
    }

    /**
     * Lays the image out again, as after a new drawable or size.
     */
    public void refit() {
        fit();
    }

    /**
     * Centres the image scaled to fit (or fill) the view and resets the zoom.
     */
    private void fit() {
        Drawable drawable = getDrawable();
        // The super constructor may set a drawable before this class's fields exist.
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float scaleX = (float) getWidth() / drawable.getIntrinsicWidth();
        float scaleY = (float) getHeight() / drawable.getIntrinsicHeight();
        float fitScale = cropToFill ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        matrix.reset();
        matrix.postScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fitScale) / 2f,
                (getHeight() - drawable.getIntrinsicHeight() * fitScale) / 2f);
        scale = 1f;
        setImageMatrix(matrix);
    }

    private boolean currentBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return false;
        }
        bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        return true;
    }

    /**
     * Keeps the image covering the view where it is larger than the view, and centred where it
     * is smaller.
     */
    private void keepInside() {
        if (!currentBounds()) {
            return;
        }
        float dx = 0;
        float dy = 0;
        if (bounds.width() <= getWidth()) {
            dx = (getWidth() - bounds.width()) / 2f - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() <= getHeight()) {
            dy = (getHeight() - bounds.height()) / 2f - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
