package com.miveren.qixin.service.network.model;

/**
 * A server reply with a non-zero result code, carrying that code and the server's message.
 */
public class RuixinThrowable extends Exception {

    private final int code;

    public RuixinThrowable(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
