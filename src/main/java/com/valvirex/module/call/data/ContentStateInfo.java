package com.valvirex.module.call.data;

/**
 * State of the content (screen share) channel as the call engine reports it, e.g.
 * "CONTENT_STATE_IDLE" or "CONTENT_STATE_RECEIVING".
 */
public class ContentStateInfo {

    private String state;

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return "ContentStateInfo{state=" + state + '}';
    }
}
