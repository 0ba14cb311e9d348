/*
 * Application subclass that, when the process starts, installs the crash handler and caches the
 * application Context, Resources and AudioManager in static fields for its static getters. Those
 * getters return null until onCreate has run.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;

import com.livedetect.utils.FileUtils2;

public class LiveApp extends Application {
	private static LiveApp instance;

	/**
	 * 获得音频管理器
	 *
	 * @return
	 */
	public static AudioManager getAudioManager() {
		return audioManager;
	}

	/**
	 * 获得LiveApp实例
	 *
	 * @return
	 */
	public static LiveApp getInstance() {
		return instance;
	}

	/**
	 * 获得资源
	 *
	 * @return
	 */
	public static Resources getAppResources() {
		return resources;
	}

	private static Context appContext;
	private static Resources resources;
	private static AudioManager audioManager;

	@Override
	public void onCreate() {
		super.onCreate();
		this.appContext = this.getApplicationContext();
		// Runs before the crash handler is installed. By the time any crash reaches CrashHandler,
		// FileUtils2, which it calls for the exit text and the crash directory, has already
		// received this Application.
		FileUtils2.init(this);
		// 异常捕获
		CrashHandler.getInstance().init(this.appContext);
		instance = this;
		resources = this.appContext.getResources();
		audioManager = (AudioManager) this.appContext
				.getSystemService(this.AUDIO_SERVICE);
	}

}
