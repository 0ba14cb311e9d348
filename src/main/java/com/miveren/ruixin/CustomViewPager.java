/*
 * ViewPager whose paging can be switched off and whose touch listener watches every incoming event
 * without consuming any. Scrolling starts disabled, so until setScrollEnable(true) is called the
 * pager neither steals touches from its pages nor turns pages on a drag.
 */
package com.miveren.ruixin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean scrollEnable = false;
    private OnTouchListener touchListener;

    public CustomViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            // The listener's return value is ignored, so it observes but never blocks the normal
            // dispatch that follows.
            touchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Kept here instead of being passed to super, so the standard view listener stays unset
        // and this one is only called from dispatchTouchEvent.
        touchListener = listener;
    }

    public boolean isScrollEnable() {
        return scrollEnable;
    }

    public void setScrollEnable(boolean enable) {
        scrollEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnable) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A drag that no child takes reaches the pager here; with scrolling off it turns no page.
        return scrollEnable && super.onTouchEvent(ev);
    }

}
