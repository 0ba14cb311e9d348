/*
 * Calls the notification and statistics endpoints. It reads and writes per-chat mute state, writes
 * and reads the global notify switches, uploads statistics logs and queries upgrade state. Most
 * methods post a small JSON body through the shared HttpCore and look at a "code" field in the
 * result data, where 200 means the server acted. Blocking methods fold every other outcome into
 * false, and queued methods report through ResultCallback. uploadRuixinReports works differently.
 * It sends form parameters through the org API from ApiRegistry to the statistic.oa URL and treats
 * code 0 as success.
 */
package com.miveren.qixin.service.network.httpapi;

import android.content.ContentValues;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.partybuild.UpgradeEntity;
import com.miveren.qixin.service.manager.RuixinManagerLocator;
import com.miveren.qixin.service.network.common.ApiResult;
import com.miveren.qixin.service.network.httpapi.contract.StatisticReportApi;
import com.miveren.qixin.service.network.httpprotocol.RuixinApi;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.qixin.service.network.client.HttpCore;
import com.miveren.qixin.storage.db.entity.RuiXinStatisticReport;
import com.miveren.qixin.storage.db.entity.StatisticReport;
import com.miveren.qixin.utils.global.GlobalConfig;
import com.miveren.rfutils.utils.DeviceUtils;
import com.miveren.rfutils.utils.AppUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifyApiImpl implements StatisticReportApi {
    private HttpCore client;
    private long timeoutSeconds = 30L;

    NotifyApiImpl(HttpCore client) {
        this.client = client;
    }

    /**
     * Blocking mute query at notify.get. It returns true only when the response succeeds, result
     * data exists, code is 200 and isMuted is 1. For example {"code":200,"isMuted":0} gives false,
     * and so does a missing isMuted.
     */
    @Override
    public boolean hasReportRecord(String userId, int type, String muteId) {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("type", type);
        json.put("muteId", muteId);
        RuixinResponse response = client
                .newApiRequestBuilder()
                .path("notify.get")
                .body(json.toJSONString())
                .build()
                .execute();
        boolean isMuted = false;
        if (response.isSuccess()) {
            JSONObject datas = response.getResultData();
            if (datas != null) {
                Integer result = datas.getInteger("code");
                if (result != null && result.intValue() == 200) {
                    Integer muted = datas.getInteger("isMuted");
                    if (muted != null && muted.intValue() == 1) {
                        isMuted = true;
                    } else {
                        isMuted = false;
                    }
                }
            }
        }
        return isMuted;
    }

    @Override
    public void uploadReport(String userId, int type, String muteId, final ResultCallback<Boolean> callback) {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("type", type);
        json.put("muteId", muteId);
        client.newApiRequestBuilder()
                .body(json.toJSONString())
                .path("notify.get")
                .build()
                .enqueue(new ResultCallback<RuixinResponse>() {
                    @Override
                    public void onResult(RuixinResponse response) {
                        if (response.isSuccess()) {
                            JSONObject datas = response.getResultData();
                            if (datas != null) {
                                Integer result = datas.getInteger("code");
                                if (result != null && result.intValue() == 200) {
                                    Integer muted = datas.getInteger("isMuted");
                                    if (muted != null) {
                                        if (callback != null) {
                                            callback.onResult(muted.intValue() == 1);
                                        }
                                        // Returning here keeps a delivered result from also
                                        // falling through to the error branch below.
                                        return;
                                    }
                                }
                            }
                        }
                        // Any success response lacking code 200 or isMuted, like a failed
                        // response, becomes onError(-1) with the response's own error message.
                        if (callback != null) {
                            callback.onError(-1, response.getErrMsg());
                        }
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        if (callback != null) {
                            callback.onError(errno, errmsg);
                        }
                    }
                });

    }

    @Override
    public int countPendingReports(String userId) {
        return client.newApiRequestBuilder().path(userId).build().executeForInt();
    }

    @Override
    public int deleteReportsBefore(String userId, long timeStamp) {
        return client.newApiRequestBuilder().path(userId).timestamp(timeStamp).build().executeForInt();
    }

    @Override
    public UpgradeEntity fetchUpgradeInfo(String jid) throws ServiceErrorException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userName", jid);
        RuixinResponse resp = client
                .newApiRequestBuilder()
                .path("ruixin.upgrade.content.upgradestate")
                .body(jsonObject.toString())
                .build()
                .execute();

        if (resp.isSuccess()) {
            LogUtils.logTagged("upgrade", "Result:" + resp.getResultDataString());
            return JSON.parseObject(resp.getResultDataString(), UpgradeEntity.class);
        } else {
            throw new ServiceErrorException(Integer.parseInt(resp.getErrCode()), resp.getErrMsg());
        }
    }

    /**
     * Despite returning a boolean, this writes the four global switches to notify.global.set, each
     * encoded as 1 or 0. For example global=true and groupChat=false send "global":1 and
     * "groupChat":0.
     */
    @Override
    public boolean isReportEnabled(String userId, boolean global, boolean normalChat, boolean groupChat, boolean subscription) {
        String body;
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("global", global ? 1 : 0);
        json.put("groupChat", groupChat ? 1 : 0);
        json.put("normalChat", normalChat ? 1 : 0);
        json.put("subscription", subscription ? 1 : 0);
        body = json.toJSONString();
        // The outgoing body is written to the "default" log before the request is sent.
        LogUtils.writeLog("default", body);

        RuixinResponse resp = client.newApiRequestBuilder()
                .path("notify.global.set")
                .body(body)
                .build()
                .execute();

        // A null response and any reply without code 200 give false, so callers cannot tell a
        // network failure from a refusal.
        if (resp == null) {
            return false;
        }

        if (resp.isSuccess()) {
            JSONObject obj = resp.getResultData();
            if (obj != null) {
                Integer result = obj.getInteger("code");
                if (result.intValue() == 200) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void uploadRuixinReports(List<RuiXinStatisticReport> logCollection, final ResultCallback<Boolean> callback) {
        JSONArray eventArray = new JSONArray();
        // Report entities are put into a JSON array whose string form is sent under "event".
        eventArray.addAll(logCollection);
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("rx_client_type", GlobalConfig.getAppCode()); // rx_client_type
        requestParams.put("device_type", DeviceUtils.getDeviceType()); // device_type
        requestParams.put("device_sn", DeviceUtils.getDeviceSn()); // device_sn
        requestParams.put("device_os_version", AppUtils.getOsVersion());
        requestParams.put("app_channel", RuixinApp.getContext().getString(AppResources.StringRes.version_channel)); // app_channel
        // Account id and token come from the current account interface at call time, so they
        // reflect whoever is logged in when this runs.
        requestParams.put("login_id", RuixinManagerLocator.getInstance().getAccountInterface().userId()); // login_id
        requestParams.put("rx_token", RuixinManagerLocator.getInstance().getAccountInterface().token());// rx_token
        // The timestamp is whole seconds: 12345678 ms becomes "12345".
        requestParams.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L)); // timestamp
        requestParams.put("event", eventArray.toString()); // event
        ApiResult apiResult = ApiRegistry.getInstance().getOrgApi().requestWithParams(RuixinApi.getUrl("statistic.oa"), requestParams);
        // Only result code 0 counts as success; any other code is reported with that code and an
        // empty message.
        if (apiResult.getCode() == 0) {
            callback.onResult(true);
        } else {
            callback.onError(apiResult.getCode(), "");
        }
    }

    @Override
    public boolean isReportDue(String userId, int type, String muteId, int state) {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("type", type);
        json.put("muteId", muteId);
        json.put("isMuted", state);
        RuixinResponse response = client.newApiRequestBuilder()
                .path("notify.set")
                .body(json.toJSONString())
                .build()
                .execute();
        if (response.isSuccess()) {
            JSONObject obj = response.getResultData();
            if (obj != null) {
                Integer result = obj.getInteger("code");
                if (result.intValue() == 200) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void loadReportValues(String userId, final ResultCallback<ContentValues> callback) {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        client.newApiRequestBuilder()
                .path("notify.global.get")
                .body(json.toJSONString())
                .build()
                .enqueue(new ResultCallback<RuixinResponse>() {
                    @Override
                    public void onResult(RuixinResponse response) {
                        ContentValues r = new ContentValues();
                        // An unsuccessful response still reaches onResult, with an empty
                        // ContentValues, so callers must allow for missing keys.
                        if (response.isSuccess()) {
                            JSONObject obj = response.getResultData();
                            r.put("global", obj.getInteger("global"));
                            r.put("groupChat", obj.getInteger("groupChat"));
                            r.put("normalChat", obj.getInteger("normalChat"));
                            r.put("subscription", obj.getInteger("subscription"));
                        }
                        if (callback != null) {
                            callback.onResult(r);
                        }
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        if (callback != null) {
                            callback.onError(errno, errmsg);
                        }
                    }
                });
    }

    @Override
    public void saveReports(List<StatisticReport> pendingLogs, final ResultCallback<Boolean> callback) {
        List<String> events = new ArrayList<>();
        for (StatisticReport report : pendingLogs) {
            events.add(report.toString());
        }
        JSONObject json = new JSONObject();
        json.put("logs", events);
        client.newApiRequestBuilder()
                .secure(true)
                .path("statistic")
                .body(json.toJSONString())
                .build()
                .enqueue(new ResultCallback<RuixinResponse>() {
                    @Override
                    public void onResult(RuixinResponse response) {
                        if (callback != null) {
                            // A server rejection arrives as onResult(false); onError is used only
                            // for transport errors.
                            callback.onResult(response.isSuccess());
                        }
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        if (callback != null) {
                            callback.onError(errno, errmsg);
                        }
                    }
                });
    }

    @Override
    public boolean isReportSynced(String jid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userName", jid);
        RuixinResponse resp = client.newApiRequestBuilder()
                .body(jsonObject.toString())
                .path("ruixin.upgrade.content.upgradeisok")
                .build()
                .execute();
        if (resp.isSuccess()) {
            return true;
        } else {
            return false;
        }
    }
}
