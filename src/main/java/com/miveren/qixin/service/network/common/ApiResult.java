/*
 * Mutable holder of a request outcome: an integer code, a message and a data string, with plain
 * getters and setters and no validation.
 */
package com.miveren.qixin.service.network.common;

public class ApiResult {
    private int code;
    private String message;
    private String data;

    public ApiResult(int code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
