package com.miveren.qixin.service.network.http.okhttpwrapper;

/**
 * A server response envelope that carries a result code and a message.
 */
public interface HttpResultResponse {
    HttpResult resCode();

    String resMessage();
}
