/*
 * Carries one boolean, set by the constructor, with no setter.
 */
package com.miveren.qixin.module.eventbus;

public class FlagEvent {
    boolean flag = false;
    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
