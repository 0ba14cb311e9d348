/*
 * Client for device-management calls. It reads lock, clean and bind status, binds and unbinds a
 * device, fetches the bound-device list, syncs device info and updates status by session ids. Each
 * method turns a small map into a JSON body for an API request on a named path, and all but
 * reportDeviceInfo set secure(true). The async methods enqueue the request, convert the
 * RuixinResponse into the caller's callback type and pass transport errors through unchanged.
 * isDeviceAllowed and getDeviceStatus use execute() and wait for the response.
 */
package com.miveren.qixin.service.network.httpapi;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.plugin.security.mdm.DeviceStatus;
import com.miveren.qixin.plugin.security.mdm.DeviceInfo;
import com.miveren.qixin.plugin.security.mdm.DeviceListInfo;
import com.miveren.qixin.service.network.client.HttpCore;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceApi implements com.miveren.qixin.service.network.httpapi.contract.DeviceApi {
    private HttpCore client;

    DeviceApi(HttpCore client) {
        this.client = client;
    }

    /**
     * Builds a DeviceListInfo from a successful response. The cursor is filled from bind_max_num,
     * and each element of devices is bound to DeviceInfo. The result data and its devices array
     * must both be present; an empty array gives an empty, non-null list.
     */
    private DeviceListInfo parseDeviceList(RuixinResponse response) {
        DeviceListInfo deviceList = new DeviceListInfo();
        List<DeviceInfo> devices = new ArrayList<>();
        JSONObject json = response.getResultData();
        deviceList.setCursor(json.getString("bind_max_num"));
        JSONArray array = json.getJSONArray("devices");

        if (array.size() > 0) {
            for(int i=0; i<array.size(); ++i) {
                // Elements are cast before binding, so the array must hold JSON objects.
                JSONObject object = (JSONObject) array.get(i);
                DeviceInfo deviceInfo = JSON.toJavaObject(object, DeviceInfo.class);
                devices.add(deviceInfo);
            }

        }
        deviceList.setDevices(devices);
        return deviceList;
    }

    /**
     * Reads the lock and clean state for jid asynchronously; with a null callback the response is
     * ignored. On success the four fields are copied into a new DeviceStatus, and if a read throws
     * JSONException the fields not yet set keep their defaults and the object is still delivered.
     * A failed response is reported as -1 with the server message, whatever the server's own code
     * was.
     */
    @Override
    public void queryDevice(String jid, ResultCallback<DeviceStatus> callback) {
        Map<String, String> modelMap = new HashMap<>(1);
        modelMap.put("jid", jid);
        String moduleData = JsonUtils.mapToJsonString(modelMap);
        client.newApiRequestBuilder()
                .path("ruixin.mdm.user.getdevicestatus")
                .body(moduleData)
                .secure(true)
                .build()
                .enqueue(new ResultCallback<RuixinResponse>() {
                    @Override
                    public void onResult(RuixinResponse ruixinResponse) {
                        if (null == callback) {
                            return;
                        }
                        if (ruixinResponse.isSuccess()) {
                            DeviceStatus deviceStatus = new DeviceStatus();
                            try {
                                deviceStatus.setCleanSessionId(ruixinResponse.getResultData().getString("clean_session_id"));
                                deviceStatus.setCleanState(ruixinResponse.getResultData().getIntValue("clean_status"));
                                deviceStatus.setLockSessionId(ruixinResponse.getResultData().getString("lock_session_id"));
                                deviceStatus.setLockState(ruixinResponse.getResultData().getIntValue("lock_status"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onResult(deviceStatus);
                        } else {
                            callback.onError(-1, ruixinResponse.getErrMsg());
                        }
                    }
                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (null != callback) {
                            callback.onError(errCode, errMsg);
                        }
                    }
                });
    }


    /**
     * Syncs device fields without waiting for the result; the outcome is only logged.
     */
    @Override
    public void reportDeviceInfo(Map<String, String> params) {
        String moduleData = JsonUtils.mapToJsonString(params);
        client.newApiRequestBuilder()
                .path("ruixin.mdm.user.syncdeviceinfo")
                .body(moduleData)
                .build()
                .enqueue(new ResultCallback<RuixinResponse>() {
                    @Override
                    public void onResult(RuixinResponse ruixinResponse) {
                        if (ruixinResponse.isSuccess()) {
                            LogUtils.logMessage("同步设备信息成功");
                        } else {
                            LogUtils.logMessage("同步设备信息失败" + ruixinResponse.getErrMsg());
                        }
                    }
                    @Override
                    public void onError(int errCode, String errMsg) {
                        LogUtils.logMessage("同步设备信息失败" + errMsg);
                    }
                });
    }


    /**
     * Binds the device. The map holds Objects, so the two int operator fields are written to JSON
     * as numbers. The callback gets the raw response and must check isSuccess itself.
     */
    @Override
    public void reportDeviceEvent(String jid, String deviceId, int operatorType, String operatorUid,
                                  int operatorSource, ResultCallback<RuixinResponse> callback) {
        Map<String, Object> modelMap = new HashMap<>(5);
        modelMap.put("jid", jid);
        modelMap.put("device_id", deviceId);
        modelMap.put("operator_type", operatorType);
        modelMap.put("operator_uid", operatorUid);
        modelMap.put("operator_source", operatorSource);
        String moduleData = JsonUtils.mapToJsonString(modelMap);
        client.newApiRequestBuilder()
                .path("ruixin.mdm.user.binddevice")
                .body(moduleData)
                .secure(true)
                .build()
                .enqueue(callback);
    }

    /**
     * Fetches the device list, with the device id sent under device_sn. Success goes through
     * parseDeviceList. On a server failure the error code string must be numeric, because
     * Integer.parseInt converts it.
     */
    @Override
    public void fetchDevicePolicy(String jid, String deviceId, ResultCallback<DeviceListInfo> callback) {
        Map<String, String> modelMap = new HashMap<>(2);
        modelMap.put("jid", jid);
        modelMap.put("device_sn", deviceId);
        String moduleData = JsonUtils.mapToJsonString(modelMap);
        client.newApiRequestBuilder()
                .path("ruixin.mdm.user.getdevicelist")
                .body(moduleData)
                .secure(true)
                .build().enqueue(new ResultCallback<RuixinResponse>() {
                    @Override
                    public void onResult(RuixinResponse ruixinResponse) {
                        if (ruixinResponse.isSuccess()) {
                            if (null != callback) {
                                callback.onResult(parseDeviceList(ruixinResponse));
                            }
                        } else {
                            if (null != callback) {
                                callback.onError(Integer.parseInt(ruixinResponse.getErrCode()), ruixinResponse.getErrMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (null != callback) {
                            callback.onError(errCode, errMsg);
                        }
                    }
                });
    }


    /**
     * Same body as reportDeviceEvent, posted to the unbind path; the raw response goes straight to
     * the callback.
     */
    @Override
    public void reportDeviceState(String jid, String deviceId,
                                  int operatorType, String operatorUid, int operatorSource, ResultCallback<RuixinResponse> callback) {
        Map<String, Object> modelMap = new HashMap<>(5);
        modelMap.put("jid", jid);
        modelMap.put("device_id", deviceId);
        modelMap.put("operator_type", operatorType);
        modelMap.put("operator_uid", operatorUid);
        modelMap.put("operator_source", operatorSource);
        String moduleData = JsonUtils.mapToJsonString(modelMap);
        client.newApiRequestBuilder()
                .path("ruixin.mdm.user.unbinddevice")
                .body(moduleData)
                .secure(true)
                .build()
                .enqueue(callback);
    }

    /**
     * Updates device status and waits for the reply. Null lock or clean ids, and a null or empty
     * bind id, are sent as "", so all three keys are always present. Returns true only for a
     * non-null response that reports success; the response data is not read.
     */
    @Override
    public boolean isDeviceAllowed(String lockSessionId, String cleanSessionId, String bindSessionId) {
        Map<String, String> modelMap = new HashMap<>();
        if (null != lockSessionId) {
            modelMap.put("lock_session_id", lockSessionId);
        } else {
            modelMap.put("lock_session_id", "");
        }

        if (null != cleanSessionId) {
            modelMap.put("clean_session_id", cleanSessionId);
        } else {
            modelMap.put("clean_session_id", "");
        }
        modelMap.put("bind_session_id", TextUtils.isEmpty(bindSessionId) ? "" : bindSessionId);

        String moduleData = JsonUtils.mapToJsonString(modelMap);
        String categoryCode = "ruixin.mdm.user.updatedevicestatus";

        RuixinResponse response = client.newApiRequestBuilder()
                .path(categoryCode)
                .secure(true)
                .body(moduleData)
                .build()
                .execute();

        if (null == response) {
            return false;
        }

        return response.isSuccess();
    }


    /**
     * Same kind of info sync as reportDeviceInfo, posted to the anonymous path with secure(true);
     * the outcome is only logged.
     */
    @Override
    public void uploadDeviceInfo(Map<String, String> params) {
        String moduleData = JsonUtils.mapToJsonString(params);
        client.newApiRequestBuilder()
                .path("ruixin.mdm.user.syncdeviceinfo.anonymous")
                .body(moduleData)
                .secure(true)
                .build().enqueue(new ResultCallback<RuixinResponse>() {
                    @Override
                    public void onResult(RuixinResponse ruixinResponse) {
                        if (ruixinResponse.isSuccess()) {
                            LogUtils.logMessage("同步设备信息成功");
                        } else {
                            LogUtils.logMessage("同步设备信息失败" + ruixinResponse.getErrMsg());
                        }
                    }
                    @Override
                    public void onError(int errCode, String errMsg) {
                        LogUtils.logMessage("同步设备信息失败" + errMsg);
                    }
                });
    }

    /**
     * Reads the full status and waits for it, with retries off and the "default" tag. A null jid
     * returns null without sending anything. A null or failed response returns an empty
     * DeviceStatus, so "not asked" differs from "asked and failed". On success six fields are
     * copied, which adds the bind status and bind session id to what queryDevice reads.
     */
    @Override
    public DeviceStatus getDeviceStatus(String jid, String deviceId) {
        Map<String, String> modelMap = new HashMap<>();
        if (null == jid) {
            return null;
        }
        modelMap.put("jid", jid);
        modelMap.put("device_sn", deviceId);
        String moduleData = JsonUtils.mapToJsonString(modelMap);
        String categoryCode = "ruixin.mdm.user.getdevicestatus";
        RuixinResponse ruixinResponse = client.newApiRequestBuilder()
                .retryCount(0)
                .tag("default")
                .path(categoryCode)
                .body(moduleData)
                .secure(true)
                .build().execute();
        DeviceStatus deviceStatus = new DeviceStatus();
        if (null == ruixinResponse || !ruixinResponse.isSuccess()) {
            return deviceStatus;
        }
        try {
            deviceStatus.setCleanSessionId(ruixinResponse.getResultData().getString("clean_session_id"));
            deviceStatus.setCleanState(ruixinResponse.getResultData().getIntValue("clean_status"));
            deviceStatus.setLockSessionId(ruixinResponse.getResultData().getString("lock_session_id"));
            deviceStatus.setLockState(ruixinResponse.getResultData().getIntValue("lock_status"));
            deviceStatus.setBindStatus(ruixinResponse.getResultData().getIntValue("bind_status"));
            deviceStatus.setBindSessionId(ruixinResponse.getResultData().getString("bind_session_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceStatus;
    }
}
