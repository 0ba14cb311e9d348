/*
 * Callback for Task: doInBackground may replace the response; onServiceCallback receives it.
 */
package com.miveren.qixin.subapps.backlog.request;

public interface AsynServiceCallback {
	
	// 该方法在主线程执行，直接操作界面
	public void onServiceCallback(ServiceResponse response);
	
	public ServiceResponse doInBackground(ServiceResponse response);

}
