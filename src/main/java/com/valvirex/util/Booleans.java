package com.valvirex.util;

/**
 * Booleans carried as ints on the event bus: 1 is true, 0 is false.
 */
public final class Booleans {

    private Booleans() {
    }

    public static int b2i(boolean b) {
        return b ? 1 : 0;
    }

    /** Any value other than 0 is true. */
    public static boolean i2b(int i) {
        return i != 0;
    }
}
