package com.miveren.qixin.service.network.httpapi.contract;

import com.miveren.rfutils.utils.callback.ResultCallback;

/**
 * 文本回调辅助接口。
 */
public interface TextCallbackApi {
    /**
     * 拉取文本内容并交给调用方处理。
     *
     * @param callback 结果回调。
     */
    void fetchText(ResultCallback<String> callback);
}
