package com.valvirex.sdk.model;

/**
 * Whiteboard share notice from the call: its action ("start" or "stop") and the share URL.
 */
public class ResourceShareStartData {

    private String action;
    private String url;

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }
}
