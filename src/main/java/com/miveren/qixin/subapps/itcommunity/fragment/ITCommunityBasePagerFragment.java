/*
 * Base pager fragment for the IT community screens that shows a progress dialog, posts toasts and
 * runs work through a Handler, and records the latest resumed instance of each concrete class in a
 * static map read by getCurrentFragment.
 */
package com.miveren.qixin.subapps.itcommunity.fragment;

import android.os.Bundle;
import android.os.Handler;

import com.miveren.qixin.AppResources;
import com.miveren.qixin.ui.fragment.PagerFragment;
import com.miveren.qixin.ui.widget.popupdialog.RFProgressDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFToast;

import java.util.HashMap;
import java.util.Map;

public abstract class ITCommunityBasePagerFragment extends PagerFragment implements
		ITCommunityUIInterface {
	private static final Map<Class<? extends ITCommunityBasePagerFragment>, ITCommunityBasePagerFragment> instanceMap = new HashMap();
	protected RFProgressDialog dialog;
	protected Handler handler = new Handler();

	public static <T extends ITCommunityBasePagerFragment> T getCurrentFragment(
			Class<T> clazz) {
		ITCommunityBasePagerFragment currentFragment = instanceMap
				.get(clazz);
		// Returns null if no instance of exactly this class has resumed.
		return currentFragment == null ? null : (T) currentFragment;
	}

	public void closeProgressDialog() {
		// Skipped once the host activity is gone or finishing, so a late callback does not dismiss
		// a dialog whose window is going away.
		if (dialog != null && getActivity() != null
				&& !getActivity().isFinishing())
			dialog.dismiss();
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	public void onResume() {
		super.onResume();
		instanceMap.put(getClass(), this);
	}

	public void runInMain(Runnable run) {
		// Work runs 1000 ms after the call, on the thread that built the handler.
		handler.postDelayed(run, 1000L);
	}

	public void showMessage(final String message) {
		runInMain(new Runnable() {
			public void run() {
				// Checked when the delayed task runs, as the fragment may have detached in the
				// meantime; any showing progress dialog is dismissed before the toast.
				if (message != null && getActivity() != null) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					RFToast.show(getActivity(), message);
				}
			}
		});
	}

	public void showProgressDialog() {
		if (dialog == null) {
			dialog = new RFProgressDialog(getActivity());
			dialog.setProgressStyle(0);
			dialog.setMessage(getResources().getString(AppResources.StringRes.jiazaizhong));
			dialog.setIndeterminate(false);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
	}
}
