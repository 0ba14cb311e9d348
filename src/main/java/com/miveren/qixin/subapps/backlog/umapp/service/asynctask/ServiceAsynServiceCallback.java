/*
 * Handles the service-list response from CoreService.getServiceInfo: it flattens every platform's
 * services, stores those that need updating in ServiceEngine.serviceMap and CacheEngine, then
 * starts a thread that asks coreService for the first backlog page. That request passes a null
 * callback, so results go to the backlog handler getServiceInfo installed. A failed response sends
 * its description to the UI's custom Handler.
 */
package com.miveren.qixin.subapps.backlog.umapp.service.asynctask;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.subapps.backlog.request.AsynServiceCallback;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.FileEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.ServiceEngine;
import com.miveren.qixin.subapps.backlog.umapp.service.CoreService;
import com.miveren.qixin.subapps.backlog.umapp.utils.LogHelper;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceInfo;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAsynServiceCallback implements AsynServiceCallback {
	/**
	 * Needed by the background backlog request; only the one-argument constructor sets it.
	 */
	private CoreService coreService;

	public ServiceAsynServiceCallback() {

	}
	public ServiceAsynServiceCallback(CoreService coreService) {
		this.coreService = coreService;

	}
	@Override
	public void onServiceCallback(ServiceResponse serviceResponse) {
		try {
			if (serviceResponse.isSuccess()) {
				List<ServiceInfo> list = new LinkedList<ServiceInfo>();
				try {
					List<ServiceInfo> ls = new LinkedList<ServiceInfo>();
					JSONObject obj = serviceResponse.getContent();
					JSONArray objArr = obj.getJSONArray("platforms");
					//遍历每个平台下的服务
					Log.i("tag",">>>>>>>>-----ServiceAsynServiceCallback处111循环每个平台前的时间--"+System.currentTimeMillis());
					// Both loops run backwards, so ls holds the last platform's last service
					// first; each entry is built from its JSON with JsonUtils.fromJson3.
					for (int i = (objArr.length()); i > 0; i--) {
						JSONObject objPlatforms = objArr.getJSONObject(i-1);
						JSONArray services = objPlatforms.getJSONArray("services");

						// 获取服务信息
						for (int j =  (services.length());j > 0;j--) {
								ServiceInfo info = JsonUtils.fromJson3(services.getJSONObject(j - 1).toString(),ServiceInfo.class);
								ls.add(info);
							}
					}
					System.currentTimeMillis();
					for (ServiceInfo serviceInfo : ls) {

						// 是否需要更新
						boolean flag = true;
						// 是否打印存入日志
						boolean printLog = true;
						// 与本地比较是否需要更新，
						ServiceInfo localServiceInfo = CacheEngine
								.getServiceInfo(serviceInfo.getServiceCode());
						// A service is skipped only when a local copy exists with a version at
						// least the server's, its needUpdate is not "0", and its file exists under
						// FileEngine's base dir. E.g. local 3, server 3, needUpdate "1": with the
						// file present it is skipped, with it missing it is updated without the
						// map log; local needUpdate "0" or local version 2 is always updated.
						if(localServiceInfo != null && localServiceInfo.getVersionNumber() != null
								&& localServiceInfo.getVersionNumber() >= serviceInfo.getVersionNumber()) {
							// 本地未标记为"0"时，只在文件缺失时更新
							if(localServiceInfo.getNeedUpdate() == null
									|| !localServiceInfo.getNeedUpdate().equals("0")) {
								// 判断文件是否存在
								File file = new File(FileEngine.getBaseDir()+serviceInfo.getServicePath());
								if(file.exists()) {
									flag = false;
								}
								printLog = false;
							}
						}
						if(flag) {
							list.add(serviceInfo);
							// The entry is marked "0" with old and new version numbers and the
							// server time before being stored in both the shared map and the
							// cache.
							serviceInfo.setNeedUpdate("0");
							if(localServiceInfo != null && localServiceInfo.getVersionNumber() != null) {
								serviceInfo.setOldVersionNumber(localServiceInfo.getVersionNumber());
							}
							serviceInfo.setNewVersionNumber(serviceInfo.getVersionNumber());
							serviceInfo.setOperateUpdateTime(ServerTimeHelper.getInstance().getServerTime());
							ServiceEngine.serviceMap.put(serviceInfo.getServiceCode(),serviceInfo);
							CacheEngine.updateServiceInfo(serviceInfo);
							if(printLog) {
								Log.i("tag","~~~~~~~~~~存入Map中~~~~~~~~~~~~"+ServiceEngine.serviceMap);
							}
						}
					}
					long currentTimeMillis1 = System.currentTimeMillis();
					// Started even when nothing changed; a JSONException or RuntimeException
					// during parsing jumps past it, so no backlog page is requested.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Page 0 of 20 with the instance's current taskType.
							coreService.backlogInfo(0, 20, coreService.taskType, null);
							Log.i("tag", ">>>>>------请求待办----");
						}
					}).start();
					long currentTimeMillis2 = System.currentTimeMillis();

					Log.i("tag",">>>>>>>>-----ServiceAsynServiceCallback处333更新服务并显示待办后的时间--"+(currentTimeMillis2-currentTimeMillis1));
				} catch (JSONException e) {
					Log.e("BacklogSERVICE", e.getMessage(), e);
				}catch (RuntimeException e) {
					Log.e("BacklogSERVICE", e.getMessage(), e);
				}

			} else {
				Message msg = new Message();
				msg.obj = serviceResponse.getDesc_result();

				// 调用界面消息处理：由于是请求类型为“异步”，所以需调用界面的消息处理方式。
				Handler handler = UmappServiceHandler.getInstance()
						.getCustomHandler();
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			LogHelper.e("backlogActivity", "ServiceAsynServiceCallback");
			LogUtils.logException(e);
		}
	}

	@Override
	public ServiceResponse doInBackground(ServiceResponse arg0) {
		return null;
	}
}
