/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package com.miveren.qixin.module.eventbus;

public class NoopEvent {
    public NoopEvent() {
        super();
    }
}
