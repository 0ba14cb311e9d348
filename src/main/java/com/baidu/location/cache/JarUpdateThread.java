/*
 * Background thread that asks its controller whether a jar update is needed and, if so, logs it
 * and runs the update on this thread.
 */
package com.baidu.location.cache;

import android.util.Log;
import com.baidu.location.util.LogTags;

class JarUpdateThread extends Thread {

	// 所属的更新控制器
	final UpdateController manager;

	JarUpdateThread(UpdateController manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		// 检查更新
		// JAR更新判断
		if (manager.isJarUpdateNeeded()) {
			Log.i(LogTags.TAG, "Update Server: jar");
			manager.updateJar();
		}
	}

}
