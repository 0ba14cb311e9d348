/*
 * Starts the bundled resource task when files have not been moved for the current package version,
 * and resets the service update mark that the update callback sets to "1". The move check reads a
 * default preference whose key ends in Constant.packageVersionCode, so a version code without a
 * stored "true" starts the task again. Three entry points reset the mark: for one service, for the
 * services in CommonManager's map, or for every stored ServiceUpdateInfo.
 */
package com.miveren.qixin.subapps.backlog.umapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.miveren.qixin.subapps.backlog.request.FileTask;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.FileEngine;
import com.miveren.qixin.subapps.backlog.umapp.manager.CommonManager;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceUpdateInfo;
import com.miveren.rfutils.utils.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 解压资源包，判断文件是否存在
 * 
 */
public class BacklogUtils {
	public static void decompressionZip(Context context) {
		try {
			@SuppressWarnings("deprecation")
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			// With version code "12" the key is "isMoved12"; anything but the exact string "true"
			// counts as not moved.
			String isMoved = preferences.getString("isMoved" + Constant.packageVersionCode, "");
			if(!FileEngine.hasBaseDir() || !isMoved.equals("true"))
			{
				new FileTask(context).execute("");
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}
	/**
	 * 解压zip包并复原服务的更新标记
	 */
	public static void decompressionZipAndRevertService(Context context) {
		try {
			@SuppressWarnings("deprecation")
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			String isMoved = preferences.getString("isMoved" + Constant.packageVersionCode, "");
			if(!FileEngine.hasBaseDir() || !isMoved.equals("true"))
			{
				new FileTask(context).execute("");
				// Runs right after the task is started and inside the same condition, so marks are
				// reset only when the task is started.
				revertService();
			}
		} catch (Exception e) {
			LogUtils.e(e);
		}
	}
	/**
	 * Resets one service's mark to "0"; an uncached code does nothing.
	 */
	public static void revcertSerivce(String serviceCode) {
		ServiceInfo serviceInfo_old = CacheEngine.getServiceInfo(serviceCode);
		if (serviceInfo_old != null) {
			serviceInfo_old.setNeedUpdate("0");
			CacheEngine.updateServiceInfo(serviceInfo_old);
		}
	}
	public static void revertNeedUpdateService() {
		Map<String, Integer> serviceUpdateMap = CommonManager.serviceUpdateNumMap;
		for (Entry<String, Integer> serviceUpdate: serviceUpdateMap.entrySet()) {
			ServiceInfo serviceInfo = CacheEngine.getServiceInfo(serviceUpdate.getKey());
			// Only services whose mark is exactly "1" are rewritten; null marks and other values
			// are left alone.
			if (serviceInfo != null && serviceInfo.getNeedUpdate() != null && serviceInfo.getNeedUpdate().equals("1")) {
				serviceInfo.setNeedUpdate("0");
				CacheEngine.updateServiceInfo(serviceInfo);
			}
		}
	}
	/**
	 * 更新完服务之后，修改本地服务的数据
	 */
	private static void revertService() {
		List<ServiceUpdateInfo> serviceUpdateInfos = CacheEngine.getAllUpdatedServices();
		for (ServiceUpdateInfo serviceUpdateInfo:serviceUpdateInfos) {
			if (serviceUpdateInfo != null) {
				ServiceInfo serviceInfo_old = CacheEngine.getServiceInfo(serviceUpdateInfo.getServiceCode());
				if (serviceInfo_old != null) {
					serviceInfo_old.setNeedUpdate("0");
					CacheEngine.updateServiceInfo(serviceInfo_old);
				}
			}
		}
		// Deletion comes after the loop because the loop reads the stored update list first.
		CacheEngine.deleteAll(ServiceUpdateInfo.class);
		
	}
	
}
