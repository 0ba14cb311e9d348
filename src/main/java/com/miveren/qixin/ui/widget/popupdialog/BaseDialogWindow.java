/*
 * Creates an AlertDialog under the app's dialog theme, then adjusts the window's system bars.
 * initWindow(Context) must run first, because initWindow() reads both the dialog and the stored
 * context.
 */
package com.miveren.qixin.ui.widget.popupdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.miveren.qixin.AppResources;

public class BaseDialogWindow {
	public Window window;
	public AlertDialog dlg;
	private Context mContext;

	public void initWindow(Context context) {
		mContext = context;
		ContextThemeWrapper themedContext;
		// The builder takes its styling from this wrapped context.
		themedContext = new ContextThemeWrapper(mContext, AppResources.Style.MiverenDialogStyle);
		dlg = new AlertDialog.Builder(themedContext).create();
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public void initWindow() {
		// The flag and colour changes below run only when the SDK level is above KITKAT.
		window = dlg.getWindow();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			// Translucent bars are cleared and the layout extends behind them, so the window draws
			// the bar backgrounds itself and the status bar colour set next takes effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(mContext, AppResources.Color2.colorPrimary));
		}
	}
}
