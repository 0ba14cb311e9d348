package com.miveren.qixin.service.network.httpapi.contract;

import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.rfutils.utils.callback.ResultCallback;

/**
 * 通用响应回调辅助接口。
 */
public interface ResponseCallbackApi {
    /**
     * 拉取业务响应。
     *
     * @param url       请求地址。
     * @param callback  结果回调。
     */
    void fetchResponse(String url, ResultCallback<RuixinResponse> callback);

    /**
     * 提交业务数据。
     *
     * @param jsonBody 需要提交的 JSON 数据。
     * @param callback  结果回调。
     */
    void submitResponse(String jsonBody, ResultCallback<RuixinResponse> callback);
}
