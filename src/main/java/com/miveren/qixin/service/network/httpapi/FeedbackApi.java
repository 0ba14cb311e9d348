/*
 * Uploads feedback: the caller's string map is serialised to JSON and posted to the feedback
 * upload path on the given HttpCore, and the server's feedback_id comes back through the callback.
 */
package com.miveren.qixin.service.network.httpapi;

import com.miveren.qixin.service.network.client.HttpCore;
import com.miveren.qixin.service.network.httpapi.contract.MapRequestApi;
import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.qixin.utils.JsonUtils;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.util.Map;

/**
 * 意见反馈接口
 */
public class FeedbackApi implements MapRequestApi {

    private HttpCore api;

    FeedbackApi(HttpCore client) {
        api = client;
    }

    @Override
    public void postParams(Map<String, String> params, final ResultCallback<String> callback) {
        String param = JsonUtils.toJson3(params);
        api.newApiRequestBuilder().path("ruixin.feedback.content.upload").body(param).build().enqueue(new ResultCallback<RuixinResponse>() {
            @Override
            public void onResult(RuixinResponse response) {
                // callback is used without null checks, so it must be non-null; a failed reply
                // always reports -1 with the server message, while transport errors keep their own
                // code.
                if (response.isSuccess()) {
                    callback.onResult(response.getResultData().getString("feedback_id"));
                } else {
                    callback.onError(-1, response.getErrMsg());
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }
}
