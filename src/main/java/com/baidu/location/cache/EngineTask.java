/*
 * Runnable that starts the shared location engine singleton when run, but only while the service
 * status reports it is running.
 */
package com.baidu.location.cache;

import com.baidu.location.provider.LocationEngine;
import com.baidu.location.wifi.ServiceStatus;

class EngineTask implements Runnable {

	// 所属的更新控制器
	final UpdateController manager;

	EngineTask(UpdateController manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		// 开启定位
		if (ServiceStatus.isRunning())
			LocationEngine.getInstance().start();
	}

}
