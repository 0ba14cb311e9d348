package com.miveren.qixin.subapps.TODO.eventBus;

/**
 * Posted on the EventBus after a mission was created, changed or deleted, so the mission screens
 * reload; isDelete tells a deletion.
 */
public class MissionUpdateEvent {

    private final boolean delete;

    public MissionUpdateEvent() {
        this(false);
    }

    public MissionUpdateEvent(boolean delete) {
        this.delete = delete;
    }

    public boolean isDelete() {
        return delete;
    }
}
