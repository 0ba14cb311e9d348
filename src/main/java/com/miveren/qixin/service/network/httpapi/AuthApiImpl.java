/*
 * Wraps four authentication-service calls on one shared HttpCore. Two are blocking and return the
 * raw RuixinResponse, and two are queued and report through a ResultCallback. Each call builds its
 * request with the client's request builder: it sets an endpoint path, an optional secure flag and
 * a body, then calls execute() on the calling thread or enqueue(). The queued methods sort the
 * response. Success with result data goes to onResult, success without data becomes error -1, and
 * a failed response forwards its error code, converted to int, along with its message. A null
 * callback is allowed, and the result is then dropped.
 */
package com.miveren.qixin.service.network.httpapi;

import com.alibaba.fastjson.JSON;
import com.miveren.qixin.AppResources;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.service.network.httpapi.contract.SimpleRequestApi;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.service.network.client.HttpCore;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.LogUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class AuthApiImpl implements SimpleRequestApi {
    /**
     * Shared client that builds and runs every request; it is set once by the constructor.
     */
    private HttpCore client;

    /**
     * Package-private, so only code in this package can create the instance.
     */
    AuthApiImpl(HttpCore client) {
        this.client = client;
    }

    /**
     * Blocking call that posts {"login_id": userId} as a secure request to the global_setting path
     * and returns the response as received, with no success or null check.
     */
    @Override
    public RuixinResponse deleteItem(String userId) {
        String body;
        Map<String, Object> map = new HashMap<>();
        map.put("login_id", userId);
        body = JsonUtils.mapToJsonString(map);
        return client.newApiRequestBuilder()
                .path("ruixin.authentication.user.global_setting")
                .secure(true)
                .body(body)
                .build()
                .execute();
    }

    /**
     * Blocking call with the same login_id body as deleteItem, but to the company_image path and
     * without the secure flag; the response is returned unchecked.
     */
    @Override
    public RuixinResponse getItem(String userId) {
        String body;
        Map<String, Object> map = new HashMap<>();
        map.put("login_id", userId);
        body = JsonUtils.mapToJsonString(map);

        return client.newApiRequestBuilder()
                .path("ruixin.authentication.user.company_image")
                .body(body)
                .build()
                .execute();
    }

    /**
     * Queued call that sends the given value under the "token" key to the same secure
     * global_setting path used by deleteItem.
     */
    @Override
    public void loadItems(String jid, final ResultCallback<RuixinResponse> callback) {
        String body;
        Map<String, Object> map = new HashMap<>();
        map.put("token", jid);
        body = JsonUtils.mapToJsonString(map);
        client.newApiRequestBuilder()
                .path("ruixin.authentication.user.global_setting")
                .secure(true)
                .body(body)
                .build()
                .enqueue(new ResultCallback<RuixinResponse>() {
                    @Override
                    public void onResult(RuixinResponse response) {
                        // The request is sent even when callback is null; the outcome is then
                        // discarded.
                        if (callback != null) {
                            if (response.isSuccess()) {
                                // A successful response without result data is treated as a
                                // protocol error: -1 with the server_protocol_error string
                                // resource.
                                if (response.getResultData() != null) {
                                    callback.onResult(response);
                                } else {
                                    LogUtils.logMessage("downloadGlobalUrlSetting data is null");
                                    callback.onError(-1, RuixinApp.getResourceString(AppResources.StringRes.server_protocol_error));
                                }
                            } else {
                                // The server's error code string is converted to an int, so "401"
                                // reaches the caller as 401.
                                callback.onError(Integer.parseInt(response.getErrCode()), response.getErrMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        if (callback != null) {
                            // A transport error with code -1 has its message replaced by the
                            // localized server_connect_failed text; any other code passes through
                            // with its own message.
                            if (errno == -1) {
                                callback.onError(errno, RuixinApp.getResourceString(AppResources.StringRes.server_connect_failed));
                            } else {
                                callback.onError(errno, errmsg);
                            }
                        }
                    }
                });
    }

    @Override
    public void loadItemNames(String userId, final ResultCallback<String> callback) {
        // userId is used directly as the request body, not wrapped in a login_id map as getItem
        // does for the same path.
        client.newApiRequestBuilder()
                .path("ruixin.authentication.user.company_image")
                .body(userId)
                .build()
                .enqueue(new ResultCallback<RuixinResponse>() {
                    @Override
                    public void onResult(RuixinResponse response) {
                        if (callback != null) {
                            if (response.isSuccess()) {
                                JSON data = response.getResultData();
                                if (data != null) {
                                    // On success the result data is serialized back to a JSON
                                    // string for the caller; missing data becomes -1 with a fixed
                                    // message.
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
                            // Transport errors pass through unchanged here, with no -1 message
                            // substitution as in loadItems.
                            callback.onError(errno, errmsg);
                        }
                    }
                });
    }
}
