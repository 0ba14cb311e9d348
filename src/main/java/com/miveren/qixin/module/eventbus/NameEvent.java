/*
 * Carries one name string, given to the constructor, with no setter.
 */
package com.miveren.qixin.module.eventbus;

public class NameEvent {
    String name;

    public NameEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
