/*
 * Wraps a numeric error code into RuixinException, storing the code as its decimal text, an empty
 * errorMessage and the given message as serverErrorMsg, so getMessage returns that message
 * whenever it is not empty.
 */
package com.miveren.qixin.utils.RuixinException;

public class RuixinCommonException extends RuixinException {
    public RuixinCommonException(int code, String message, Throwable exception) {
        super("" + code, "", message, exception);
    }

    public RuixinCommonException(int code, String message) {
        this(code, message, null);
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getServerErrorMsg() {
        return serverErrorMsg;
    }
}
