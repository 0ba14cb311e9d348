/*
 * Has no state, so its type is its whole content.
 */
package com.miveren.qixin.module.eventbus;

public class SilentEvent {
    public SilentEvent() {
        super();
    }
}
