/*
 * Carries one value string, given to the constructor, with no setter.
 */
package com.miveren.qixin.module.eventbus;

public class ValueEvent {
    String value;

    public ValueEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
