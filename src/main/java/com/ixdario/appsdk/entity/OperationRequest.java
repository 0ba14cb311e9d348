/*
 * Wraps a payload string with a header whose type selects how the payload is read, both fields
 * marked @Expose for Gson.
 */
package com.ixdario.appsdk.entity;

import com.google.gson.annotations.Expose;

/**
 * 用于注册，认证操作的请求数据封装
 */
public class OperationRequest {
    @Expose
    public String payload;  //payload：如果OperationType  = Dereg,则payload = TagPublicKey#KeyId或者Authenticator的aaid值
//  如果OperationType = Reg或者Auth， payload设定为FIDO_Server端返回的json消息部分。

    @Expose
    public OperationHeader header;   //Json消息的Header部分，必要部分

    /**
     * The header is created here so getOperationType can read it without a null check, though its
     * type stays null until assigned.
     */
    public OperationRequest() {
        header = new OperationHeader();
    }

    public OperationHeader.OperationType getOperationType() {
        return header.operationType;
    }
}
