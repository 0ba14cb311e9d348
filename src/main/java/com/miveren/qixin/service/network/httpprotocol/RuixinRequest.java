/*
 * Holds the fields of one outgoing call, with the method field naming the operation. The timestamp
 * is left out of the constructor.
 */
package com.miveren.qixin.service.network.httpprotocol;

public class RuixinRequest {
    String app_key;
    String method;
    String timestamp;
    String sign;
    String request_data;
    String sign_method;
    String update_data;
    public RuixinRequest(String app_key, String method, String sign_method, String sign, String request_data, String update_data)
    {
        this.app_key = app_key;
        this.method = method;
        this.sign_method = sign_method;
        this.sign = sign;
        this.request_data = request_data;
        this.update_data = update_data;
    }

    /**
     * Timestamp stays null until this is called.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
