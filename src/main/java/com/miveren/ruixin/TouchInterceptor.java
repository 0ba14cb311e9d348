/*
 * Contract for deciding, from one motion event, whether to intercept it.
 */
package com.miveren.ruixin;

import android.view.MotionEvent;

public interface TouchInterceptor {

    boolean intercept(MotionEvent ev);
}
