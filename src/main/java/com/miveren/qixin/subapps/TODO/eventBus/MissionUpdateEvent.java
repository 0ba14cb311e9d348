package com.miveren.qixin.subapps.TODO.eventBus;

/**
 * Posted on the EventBus after a mission was created, changed or deleted, so the mission screens
 * reload.
 */
public class MissionUpdateEvent {
}
