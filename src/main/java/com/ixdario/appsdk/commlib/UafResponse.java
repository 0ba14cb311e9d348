package com.ixdario.appsdk.commlib;

import android.content.Intent;

import com.ixdario.appsdk.commlib.api.FidoStatus;

/**
 * The answer of a UAF client, read from its result intent: error code, message and the status the
 * code stands for. A missing intent reads as error 255 (FAILED).
 */
public class UafResponse {
    private static final short ERROR_UNKNOWN = 255;

    private final short errorCode;
    private final String message;

    private UafResponse(short errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public static UafResponse fromIntent(Intent intent) {
        if (intent == null) {
            return new UafResponse(ERROR_UNKNOWN, null);
        }
        return new UafResponse(intent.getShortExtra("errorCode", ERROR_UNKNOWN), intent.getStringExtra("message"));
    }

    public short getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public FidoStatus getStatus() {
        return UafIntentInvoker.toFidoStatus(errorCode);
    }
}
