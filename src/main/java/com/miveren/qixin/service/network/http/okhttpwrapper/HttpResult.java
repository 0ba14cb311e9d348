package com.miveren.qixin.service.network.http.okhttpwrapper;

/**
 * Result code of a wrapped HTTP response; the reason is the code string the server sends.
 */
public enum HttpResult {
    SUCCESS("SUCCESS"),
    FAIL("FAIL"),
    UNKNOWN("UNKNOWN");

    private final String reason;

    HttpResult(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
