package com.miveren.qixin.service.network.httpapi.contract;

import android.content.ContentValues;

import com.miveren.qixin.service.network.httpprotocol.ServiceErrorException;
import com.miveren.rfutils.utils.callback.ResultCallback;

import java.io.IOException;

/**
 * Data module interface. The same values can be read through a callback or synchronously, where
 * network and server errors are thrown as exceptions.
 */
public interface DataApi {
    /**
     * 异步读取数据。
     *
     * @param token              当前登录用户的访问令牌。
     * @param responseCallback   回调
     * */
    void loadDataValues(String token, ResultCallback<ContentValues> responseCallback);

    /**
     * 同步读取数据。
     *
     * @param token       当前登录用户的访问令牌。
     * @return            读取到的数据。
     * @throws IOException            网络层异常。
     * @throws ServiceErrorException  服务端返回错误时抛出。
     */
    ContentValues fetchDataValues(String token) throws IOException, ServiceErrorException;

    String getDataKey();

    void clearData();
}
