/*
 * Holds no fields, so only its type tells it apart.
 */
package com.miveren.qixin.module.eventbus;

public class MarkerEvent {
    public MarkerEvent() {
        super();
    }
}
