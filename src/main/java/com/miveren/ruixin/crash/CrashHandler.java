/*
 * Installs itself as the default uncaught-exception handler and reports each crash through Bugly's
 * CrashReport before acting by process. register() saves the previous default handler and puts
 * this one in its place. uncaughtException() looks up the current process name through
 * ActivityManager and compares it with the package name: it logs crashes in the main process and
 * kills any other process. restartApp() relaunches WelcomeActivity in a new, cleared task and then
 * kills the current process.
 */
package com.miveren.ruixin.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.miveren.rfutils.utils.LogUtils;
import com.miveren.ruixin.activity.WelcomeActivity;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 自定义异常捕获
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler(Context context) {
		// Only the application context is kept, so the handler does not hold an Activity alive.
		this.context = context.getApplicationContext();
	}

	/**
	 * 获取当前进程名称
	 */
	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				return process.processName;
			}
		}
		// No running-process entry matched this pid. The empty name never equals the package name,
		// so uncaughtException treats the crash as coming from a secondary process and kills it.
		return "";
	}

	public void register() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	public void restartApp() {
		LogUtils.log(TAG, "--- restartApp ---");
		Intent intent = new Intent(context, WelcomeActivity.class);
		// NEW_TASK is required because the start comes from a non-Activity context. CLEAR_TASK
		// with CLEAR_TOP discards the existing task, so WelcomeActivity becomes its only activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		Process.killProcess(Process.myPid());
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String processName = getProcessName(context);
		CrashReport.postCatchedException(ex,thread);
		if (context.getPackageName().equals(processName)) {	//进程判断，非主进程直接结束进程
			LogUtils.logError(TAG,"uncaughtException main process", ex);
			if (this.context == null)
				defaultHandler.uncaughtException(thread, ex);
		}
		else {
			LogUtils.logError(TAG,"uncaughtException process name="+processName);
			Process.killProcess(Process.myPid());
		}
	}
}
