package com.miveren.qixin.subapps.wps;

/**
 * Posted on the EventBus when the upload of a document edited in WPS ended: "success" or "fail".
 */
public class WpsEvent {
    private final String event;

    public WpsEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
