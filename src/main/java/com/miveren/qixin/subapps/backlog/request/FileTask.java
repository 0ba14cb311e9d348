/*
 * Runs FileEngine.initFile off the main thread and reports the file count through an optional
 * static handler. It then stores "true" in default preferences under the same version-specific key
 * that DBTask writes.
 */
package com.miveren.qixin.subapps.backlog.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.miveren.qixin.subapps.backlog.umapp.engine.FileEngine;
import com.miveren.rfutils.utils.LogUtils;

public class FileTask extends AsyncTask<String, String, String> {

	private Context context;
	/**
	 * Static and shared by every FileTask; when it is null, the file count is not reported.
	 */
	public static Handler handler;

	public FileTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		int filesCount = FileEngine.initFile(context);
		if (FileTask.handler != null) {
			// Sent from the worker thread; the handler processes it on its own looper, with
			// message.obj holding the count as an Integer.
			Message message = new Message();
			message.obj = filesCount;
			FileTask.handler.sendMessage(message);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {

		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int currentVersion = info.versionCode;
			// For versionCode 57 the key is "isMoved57".
			String key = "isMoved" + String.valueOf(currentVersion);
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(key, "true");
			editor.commit();
		} catch (Exception e) {
			LogUtils.e(e);
		}
		super.onPostExecute(result);
	}
}
