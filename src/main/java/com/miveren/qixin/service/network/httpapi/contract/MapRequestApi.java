package com.miveren.qixin.service.network.httpapi.contract;

import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;
import java.util.Map;

/**
 * Map 请求辅助接口，提供键值对提交能力。
 */
public interface MapRequestApi {
    /**
     * 提交键值对参数。
     *
     * @param params        表单数据。
     * @param resultCallback    回调函数
     * @throws IOException           网络层异常。
     * @throws ServiceErrorException 服务端返回错误时抛出。
     */
    void postParams(Map<String, String> params, ResultCallback<String> resultCallback)
            throws IOException, ServiceErrorException;
}
