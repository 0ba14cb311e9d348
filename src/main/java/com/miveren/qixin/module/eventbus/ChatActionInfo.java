package com.miveren.qixin.module.eventbus;

/**
 * A chat action (revoke, remove, rename...) and its result code, carried by the chat event
 * records posted on the event bus.
 */
public class ChatActionInfo {
    private final ChatActionType type;
    private final int code;

    public ChatActionInfo(ChatActionType type, int code) {
        this.type = type;
        this.code = code;
    }

    public ChatActionType getType() {
        return type;
    }

    public int getCode() {
        return code;
    }
}
