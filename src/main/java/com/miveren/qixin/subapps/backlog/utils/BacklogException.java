package com.miveren.qixin.subapps.backlog.utils;

/**
 * A failure of the backlog platform, with the error code that ErrorMessageResolver turns into a
 * message (e.g. c00001, c01004).
 */
public class BacklogException extends Exception {

    private final String errorCode;

    public BacklogException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
