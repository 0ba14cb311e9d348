/*
 * Shows a focusable drop-down menu under an anchor view with entries for creating a to-do or a
 * mission. The constructor runs init, which builds the popup and right away sets the activity
 * window's alpha to 0.6, so that change begins at construction and not at show time. getPopWindow
 * then wires the click listener to both entries and to the root, installs a dismiss listener that
 * puts the alpha back to 1.0 and calls the optional outside listener, and shows or updates the
 * popup. Each tap dismisses the popup, which runs that restore.
 */
package com.miveren.qixin.subapps.TODO.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.subapps.TODO.ui.MissionCreateActivity;
import com.miveren.qixin.subapps.TODO.ui.TODOCreateActivity;

public class TODOPopupWindow {

	public PopupWindow window;
	public View root;
	private Activity mThis;
	private PopupWindow.OnDismissListener mOnDisMissListener;

	/**
	 * Tapping the root outside both entries falls to the else branch and only dismisses.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == AppResources.IdRes2.todo_main_more_todo) {
				Intent createTODO= new Intent(mThis, TODOCreateActivity.class);
				// A new to-do is opened with calendarID -1, contentID 0 and type 1, and its result
				// returns with request code 1.
				createTODO.putExtra("calendarID",-1);
				createTODO.putExtra("contentID",0);
				createTODO.putExtra("type",1);
				mThis.startActivityForResult(createTODO,1);
				mThis.overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);
				window.dismiss();
			} else if (id == AppResources.IdRes2.todo_main_more_mission) {
				MissionCreateActivity.startActivity(mThis, "TYPE_TASK");
				mThis.overridePendingTransition(AppResources.AnimRes2.slide_bottom_in, AppResources.AnimRes2.alpha_out);
				window.dismiss();
			}else {
				window.dismiss();
			}
		}
	};

	public TODOPopupWindow(Activity paramContext) {
		this.mThis = paramContext;
		init();
	}

	@SuppressLint("NewApi")
	public void getPopWindow(View paramView) {
		DisplayMetrics dm = new DisplayMetrics();
		mThis.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Only the update path uses xoff, which is the negative screen width plus half the anchor
		// width; the first show uses fixed offsets.
		int xoff =-dm.widthPixels+paramView.getWidth()/2;
		int yoff = 0;

		LinearLayout todo = root.findViewById(AppResources.IdRes2.todo_main_more_todo);
		LinearLayout mission = root.findViewById(AppResources.IdRes2.todo_main_more_mission);
		todo.setOnClickListener(mOnClickListener);
		mission.setOnClickListener(mOnClickListener);
		root.setOnClickListener(mOnClickListener);

		// The listener is installed again on each call; it restores full opacity and then forwards
		// to the listener from setOnDisMissListener, if one was set.
		window.setOnDismissListener(() -> {
			WindowManager.LayoutParams localLayoutParams = mThis.getWindow().getAttributes();
			localLayoutParams.alpha = 1.0F;
			mThis.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mThis.getWindow().setAttributes(localLayoutParams);
			mThis.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			if (mOnDisMissListener != null) {
				mOnDisMissListener.onDismiss();
			}
		});

		if (window.isShowing()) {
			window.dismiss();
			window.update(paramView, xoff, yoff, -1, -1);
		} else {
			// 8dp converted to pixels with rounding: at density 2.0, 8 × 2.0 + 0.5 = 16.5, which
			// truncates to 16, so the popup opens 16px higher and 17px left of the normal
			// drop-down spot.
			int test = (int) ((mThis.getResources().getDisplayMetrics().density * 8.0F) + 0.5F);
			window.showAsDropDown(paramView,-17,-test);

		}
	}

	public void init() {
		root = View.inflate(mThis, AppResources.LayoutRes2.popup_todo_main_more, null);
		// The last argument makes the popup focusable, so it takes touches and the back key until
		// it is dismissed.
		window = new PopupWindow(root, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,true);
		// A transparent background drawable is set, so the popup's own layout is all that is
		// drawn.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setAnimationStyle(0);
		WindowManager.LayoutParams localLayoutParams = mThis.getWindow().getAttributes();
		localLayoutParams.alpha = 0.6F;
		mThis.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mThis.getWindow().setAttributes(localLayoutParams);
	}

	/**
	 * The field is read when the popup is dismissed, so it can be set any time before that.
	 */
	public void setOnDisMissListener(PopupWindow.OnDismissListener paramOnDismissListener) {
		this.mOnDisMissListener = paramOnDismissListener;
	}

}
