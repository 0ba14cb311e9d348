/*
 * Checked exception that carries a numeric return code, a type string and a description, all fixed
 * at construction. The constructor never passes a message to Exception, so getMessage returns null
 * and callers should read getMsgDes and getRetId instead.
 */
package com.miveren.qixin.plugin.security.exception;

public class RXSecurityException extends Exception {
private static final long serialVersionUID = -8983732178211417434L;
    private final int retId;
    private final String msgDes;
    private final String exceptionType;

    public RXSecurityException(int retId, String exceptionType, String msgDes) {
        this.retId = retId;
        this.msgDes = msgDes;
        this.exceptionType = exceptionType;
    }

    public String getExceptionType() {
        return this.exceptionType;
    }

    /**
     * 获取错误码的描述
     * 
     * @return msgDes 错误码描述
     */
    public String getMsgDes() {
        return this.msgDes;
    }

    public int getRetId() {
        return this.retId;
    }

}
