package com.miveren.qixin.service.network.httpapi.contract;

import com.miveren.qixin.service.network.httpprotocol.RuixinResponse;
import com.miveren.rfutils.utils.callback.ResultCallback;

/**
 * 通用请求辅助接口。
 */
public interface SimpleRequestApi {
    /**
     * 查询文本数据。
     *
     * @param key         请求参数。
     * @param resultCallback    回调函数
     */
    void loadItemNames(String key, ResultCallback<String> resultCallback);

    /**
     * 远程请求数据。
     *
     * @param key         请求参数。
     * @param resultCallback    回调函数
     */
    void loadItems(String key, ResultCallback<RuixinResponse> resultCallback);

    /**
     * 单个查询数据。
     *
     * @param key 请求参数。
     * @return 服务端响应
     */
    RuixinResponse getItem(String key);

    /**
     * 单个删除数据。
     *
     * @param key 请求参数。
     * @return 服务端响应
     */
    RuixinResponse deleteItem(String key);
}
