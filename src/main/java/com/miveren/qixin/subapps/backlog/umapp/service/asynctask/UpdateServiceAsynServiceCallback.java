/*
 * Handles the reply to a service update request. On success it parses the service and its "add"
 * resource list, and writes files when nothing is cached for that service code or the reply's
 * version number is higher. If no per-resource write failed, it caches both with the update mark
 * "1"; BacklogUtils later resets that mark to "0". On failure it puts the reply's description in a
 * Message for the handler obtained from UmappServiceHandler.
 */
package com.miveren.qixin.subapps.backlog.umapp.service.asynctask;

import android.os.Message;
import android.util.Log;

import com.miveren.qixin.subapps.backlog.request.AsynServiceCallback;
import com.miveren.qixin.subapps.backlog.request.ServiceResponse;
import com.miveren.qixin.subapps.backlog.umapp.UmappServiceHandler;
import com.miveren.qixin.subapps.backlog.umapp.engine.CacheEngine;
import com.miveren.qixin.subapps.backlog.umapp.engine.FileEngine;
import com.miveren.qixin.subapps.backlog.umapp.utils.LogHelper;
import com.miveren.qixin.subapps.backlog.umapp.vo.ResourceInfo;
import com.miveren.qixin.subapps.backlog.umapp.vo.ServiceInfo;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UpdateServiceAsynServiceCallback implements AsynServiceCallback{
	@Override
	public void onServiceCallback(ServiceResponse response) {
		try {
			if (response.isSuccess()) {
				try {
					String serviceResponseJson = response.getContent().toString();
					ServiceInfo updateServiceInfo = JsonUtils.fromJson3(serviceResponseJson, ServiceInfo.class);
					ServiceInfo serviceInfo_old = CacheEngine.getServiceInfo(updateServiceInfo.getServiceCode());
					boolean result = true;
					// When this mode check holds, resources are only collected, and if the version
					// is newer the service itself is written once after the loop instead of file
					// by file.
					boolean resModel = FileEngine.checkMode(updateServiceInfo.getResMode(),1);
					// Throws JSONException when "add" is absent, which skips all caching through
					// the catch below.
					final JSONArray add =response.getContent().getJSONArray("add");
					List<ResourceInfo> resourceUpdate = new LinkedList<ResourceInfo>();
					// Walks the array from the last index down to 0, so resourceUpdate ends up in
					// reverse order; with three entries the indices are 2, 1, 0.
					int addLength = add.length();
					while (addLength > 0){
						addLength--;
						try {
							String serviceResponseJson_add_resource = add.getJSONObject(addLength).toString();
							ResourceInfo updateResourceInfo = JsonUtils.fromJson3(serviceResponseJson_add_resource, ResourceInfo.class);
							resourceUpdate.add(updateResourceInfo);
							if(resModel)
								continue;
							if(serviceInfo_old == null || updateServiceInfo.getVersionNumber() > serviceInfo_old.getVersionNumber()){
								// Once one write fails, later resources are still collected but no
								// more files are written, and nothing is cached below.
								if(result){
									result = FileEngine.updateFile(updateResourceInfo);
								}
							}
						} catch (JSONException e) {
							// A malformed entry is logged and skipped without changing result.
							Log.e("SERVICE", e.getMessage(), e);
						}
					}
						if (resModel) {
							if(serviceInfo_old == null || updateServiceInfo.getVersionNumber() > serviceInfo_old.getVersionNumber()){
								FileEngine.updateFile(updateServiceInfo);
								Log.i("tag", "aaaaaaaaaaaaaaaaaaaaaaaaa");
							}
						}
					// When the version is not newer, no file is written but result stays true, so
					// the cache is still refreshed; for example, cached version 4 and reply
					// version 4.
					if (result) {
						updateServiceInfo.setNeedUpdate("1");
						CacheEngine.updateServiceInfo(updateServiceInfo);
					}
					if (result) {
						CacheEngine.updateResources(resourceUpdate);
					}
				} catch (JSONException e) {
					Log.e("SERVICE", e.getMessage(), e);
				}
			} else {
				Message msg = new Message();
				msg.obj = response.getDesc_result();
				UmappServiceHandler.getInstance().getCustomHandler().sendMessage(msg);
			}
		} catch (Exception e) {
			// Any other exception, such as one from a null response content, is only logged.
			LogHelper.e("backlogActivity", "updateServiceAsynServiceCallback");
			LogUtils.e(e);
		}
		
	}

	@Override
	public ServiceResponse doInBackground(ServiceResponse response) {
		// Does no background work and returns null.
		return null;
	} 
	
}
