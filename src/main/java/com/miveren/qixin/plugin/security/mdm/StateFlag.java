/*
 * Mutable holder for one int state, with constants for 0 and 1. Neither the constructor nor set
 * limits the value to those two, and the package-private field lets classes in this package read
 * and write it directly.
 */
package com.miveren.qixin.plugin.security.mdm;

/**
 * 0/1 状态标志
 */

public class StateFlag {

    public static final int VALUE_ZERO = 0;
    public static final int VALUE_ONE = 1;

    int state;

    public StateFlag(int state) {
        this.state = state;
    }

    public int get() {
        return state;
    }

    public void set(int state) {
        this.state = state;
    }

}
