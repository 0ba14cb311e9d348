/*
 * Sends sub-app requests: it logs a user's entry into a sub-app (queued and blocking), and queries
 * a count, a list and a top entry. Both log methods build the same body. It holds the current
 * user's email and real name, the fixed source CLIENT and action ENTER_SUB_APP, the object id or
 * "", and the server time in seconds. Queued methods deliver a string or the whole response to
 * ResultCallback, forwarding the server's error code as an int on failure.
 */
package com.miveren.qixin.service.network.httpapi;

import com.alibaba.fastjson.JSON;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.module.manager.ServerTimeHelper;
import com.miveren.qixin.service.network.httpapi.contract.AnnouncementApi;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.client.HttpCore;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.DeviceUtils;
import com.miveren.rfutils.utils.StringUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class SubAppApiImpl implements AnnouncementApi {
    private HttpCore client;

    SubAppApiImpl(HttpCore client) {
        this.client = client;
    }

    @Override
    public void fetchAnnouncement(final String objectId, final ResultCallback<String> callback) {
        String body;
        Map<String, Object> map = new HashMap<>();
        map.put("user_email", RuixinApp.getInstance().getEmail());
        map.put("user_name", RuixinApp.getInstance().getRealname());
        map.put("source", "CLIENT");
        map.put("action", "ENTER_SUB_APP");
        // A null object id is sent as an empty string, so the key is always present in the body.
        if (objectId != null) {
            map.put("action_object_id", objectId);
        } else {
            map.put("action_object_id", "");
        }
        // action_time comes from ServerTimeHelper rather than the device's System clock.
        map.put("action_time", ServerTimeHelper.getInstance().getServerTimeSeconds());
        map.put("other_info", "");
        body = JsonUtils.mapToJsonString(map);
        client.newApiRequestBuilder().path("ruixin.subapps.user.getlog").body(body).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        JSON data = response.getResultData();
                        if (data != null) {
                            callback.onResult(data.toJSONString());
                        } else {
                            callback.onError(-1, "数据格式错误");
                        }
                    } else {
                        callback.onError(Integer.parseInt(response.getErrCode()), response.getErrMsg());
                    }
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
    public void submitAnnouncement(String body, ResultCallback<RuixinResponse> callback) {
        client.newApiRequestBuilder()
                .path("ruixin.subapps.user.getnumber")
                .body(body)
                .build()
                .enqueue(callback);
    }

    @Override
    public void fetchAnnouncementDetail(String loginId, String userId, String orgId, final ResultCallback<String> callback) {
        // An empty loginId fails at once with -1 and the yhmbnwk string resource, and no request
        // is sent.
        if (StringUtils.isEmpty(loginId)) {
            callback.onError(-1, RuixinApp.getContext().getString(AppResources.StringRes.yhmbnwk));
            return;
        }
        String body;
        Map<String, Object> map = new HashMap<>();
        map.put("login_id", loginId);
        // app_name and publish are sent empty, status is fixed at "1", and loginId is sent a
        // second time as jid.
        map.put("app_name", "");
        map.put("status", "1");
        map.put("device_type", DeviceUtils.getDeviceType());
        map.put("user_id", userId);
        map.put("org_id", orgId);
        map.put("jid", loginId);
        map.put("publish", "");
        body = JsonUtils.mapToJsonString(map);
        client.newApiRequestBuilder().path("ruixin.subapps.user.getlist").body(body).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                if (callback != null) {
                    if (response.isSuccess()) {
                        // The result data is delivered as its string form, without the null check
                        // fetchAnnouncement makes.
                        callback.onResult(response.getResultDataString());
                    } else {
                        callback.onError(Integer.parseInt(response.getErrCode()), response.getErrMsg());
                    }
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
    public void deleteAnnouncement(String token, final ResultCallback<RuixinResponse> callback) {
        String body;
        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        body = JsonUtils.mapToJsonString(map);
        client.newApiRequestBuilder()
                .path("ruixin.subapps.top")
                .body(body)
                .build()
                .enqueue(new ResultCallback<RuixinResponse>() {
                    @Override
                    public void onResult(RuixinResponse response) {
                        if (callback != null) {
                            if (response.isSuccess()) {
                                JSON obj = response.getResultData();
                                // The result data must exist and serialize to a non-empty string;
                                // otherwise the caller gets -1 with a fixed message.
                                if (obj != null && !obj.toJSONString().equals("")) {
                                    callback.onResult(response);
                                } else {
                                    callback.onError(-1, "数据格式错误");
                                }
                            } else {
                                callback.onError(Integer.parseInt(response.getErrCode()), response.getErrMsg());
                            }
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
    public RuixinResponse markAnnouncementRead(String objectId) {
        String body;
        Map<String, Object> map = new HashMap<>();
        map.put("user_email", RuixinApp.getInstance().getEmail());
        map.put("user_name", RuixinApp.getInstance().getRealname());
        map.put("source", "CLIENT");
        map.put("action", "ENTER_SUB_APP");
        if (objectId != null) {
            map.put("action_object_id", objectId);
        } else {
            map.put("action_object_id", "");
        }
        map.put("action_time", ServerTimeHelper.getInstance().getServerTimeSeconds());
        map.put("other_info", "");
        body = JsonUtils.mapToJsonString(map);
        RuixinResponse resp = client.newApiRequestBuilder()
                .path("ruixin.subapps.user.getlog")
                .body(body)
                .build()
                .execute();
        return resp;
    }
}
