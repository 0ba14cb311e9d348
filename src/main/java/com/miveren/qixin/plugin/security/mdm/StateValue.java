/*
 * Mutable holder for one int value, with constants for 0 and 1. The value is private and reached
 * only through get and set, and neither limits it to 0 or 1.
 */
package com.miveren.qixin.plugin.security.mdm;

/**
 * 整型状态值
 */

public class StateValue {

    public static final int VALUE_ZERO = 0;
    public static final int VALUE_ONE = 1;

    private int value;

    public StateValue(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        this.value = value;
    }

}
