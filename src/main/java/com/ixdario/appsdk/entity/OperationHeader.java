/*
 * Carries the operation type, Reg, Auth or Dereg, that a request header sends; the field is marked
 * @Expose for Gson.
 */
package com.ixdario.appsdk.entity;

import com.google.gson.annotations.Expose;

/**
 * 用于注册，认证操作的请求数据封装
 */
public class OperationHeader {
    @Expose
    public OperationType operationType; //OperationType = Reg，“Auth”，“Dereg”
    public enum OperationType {
        Reg,Auth,Dereg;
    }
    public OperationType getOperationType() {
        return operationType;
    }
}
