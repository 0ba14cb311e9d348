/*
 * LinearLayout that lets one optional touch listener see each touch event before normal dispatch
 * and swallow it.
 */
package com.miveren.ruixin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class CustomLinearLayout extends LinearLayout {

    private View.OnTouchListener touchListener;
    public CustomLinearLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the listener returns true, the event reaches neither the children nor this view,
        // and false tells the parent it was not handled; on a down event that means the rest of
        // the gesture is not sent here.
        if (touchListener != null && touchListener.onTouch(this, ev)) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
