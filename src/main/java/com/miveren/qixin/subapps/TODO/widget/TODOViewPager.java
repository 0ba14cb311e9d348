/*
 * ViewPager whose paging can be turned off with setScroll. While isScroll is false, touches are
 * consumed without being passed to ViewPager, and scrollTo requests are dropped, so the current
 * page stays in place.
 */
package com.miveren.qixin.subapps.TODO.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TODOViewPager extends ViewPager {

	private static final String TAG = "TODOViewPager";
	private boolean isScroll = true;

	public TODOViewPager(Context context) {
		super(context);

	}

	public TODOViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		boolean result = false;
		if (isScroll) {
			result = super.onTouchEvent(evt);
		} else {
			// Returning true still claims the event, so it is not passed on to the views behind
			// the pager.
			result = true;
		}
		return result;
	}

	@Override
	public void scrollTo(int arg0, int arg1) {
		if (isScroll) {
			super.scrollTo(arg0, arg1);
		}
	}

	public boolean isScroll() {
		return isScroll;
	}

	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
	}

}
