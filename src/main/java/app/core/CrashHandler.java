/*
 * Replaces the process-wide uncaught-exception handler. On a crash it shows a long toast, gathers
 * the app version and Build fields into a map, and writes them with the stack trace to a text file
 * when external storage is mounted. It then waits three seconds and kills the process. init must
 * run first, because it stores the Context used for the toast and device info and keeps the
 * previous default handler.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.livedetect.utils.ConfigUtils;
import com.livedetect.utils.FileUtils2;
import com.livedetect.utils.NameUtils;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义异常处理框架 <br>
 * 1、自定义错误日志收集
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Context context;
	/**
	 * 存储异常和参数信息
	 */
	private Map<String, String> extraInfo = new HashMap<String, String>();

	/**
	 * 取得单例的CrashHandler
	 *
	 * @return
	 */
	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * 该方法处理异常,并可选择将异常信息保存在sd卡
	 *
	 * @param ex
	 * @return true 有处理异常返回,false 不处理
	 */
	private boolean handleException(final Throwable ex) {
		if (ex == null) {
			return false;
		}
		// A Toast needs a Looper on the thread that shows it, and the crashing thread may have
		// none. This new thread prepares one and loops, so the message can appear while the
		// crashing thread goes on to write the log.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();

				Toast.makeText(
						context,
						context.getResources().getString(
								FileUtils2.getResId("string", "htjc_str_exit")),
						Toast.LENGTH_LONG).show();

				Looper.loop();
			}
		}.start();

		// 收集设备参数信息
		collectDeviceInfo(context);
		// 保存日志文件
		saveCrashLog(ex);
		return true;
	}

	/**
	 * 保存log到sd卡
	 *
	 * @param ex
	 * @return 返回文件名称
	 */
	private String saveCrashLog(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		// HashMap iteration has no fixed order, so the key=value lines appear in arbitrary order
		// above the stack trace.
		for (Map.Entry<String, String> entry : extraInfo.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Prints the trace of each cause in the chain after the top trace, stopping when getCause
		// returns null.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String result = writer.toString();
		sb.append(result);

		try {
			long timestamp = System.currentTimeMillis();
			String time = NameUtils.formatTime(0);
			String fileName = "crash-" + time + "-" + timestamp + ".txt";
			if (ConfigUtils.isEqual(Environment.MEDIA_MOUNTED,
					Environment.getExternalStorageState())) {
				String path = FileUtils2.getCrashDir();
				FileUtils2.createDir(path);

				// The directory path is joined to the name with no separator, so getCrashDir must
				// return a path that already ends in one.
				FileOutputStream fos = new FileOutputStream(path + fileName);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
			// Returned even when storage is not mounted and nothing was written. Null comes back
			// only when building or writing the file throws.
			return fileName;
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
		}
		return null;
	}


	/**
	 * 收集设备参数信息
	 *
	 * @param ctx
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null"
						: pi.versionName;
				String versionCode = pi.versionCode + "";
				extraInfo.put("versionName", versionName);
				extraInfo.put("versionCode", versionCode);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "an error occured when collect package info", e);
		}
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				// A Build field whose value is null makes toString throw, and the per-field catch
				// logs it and moves on to the next field. Keys are field names, so a repeated key
				// replaces the earlier value.
				extraInfo.put(field.getName(), field.get(null).toString());
				Log.d(TAG, field.getName() + " : " + field.get(null));
			} catch (Exception e) {
				Log.e(TAG, "an error occured when collect crash info", e);
			}
		}
	}

	/**
	 * 初始化
	 *
	 * @param context
	 */
	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private static final String TAG = CrashHandler.class.getSimpleName();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable, so the previous handler runs
		// only in that case. Otherwise, or when no previous handler was saved, the process is
		// ended.
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				//Toast提示结束
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e(TAG, "error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
