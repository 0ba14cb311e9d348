/*
 * Byte-size units as ints, each 1024 times the last; 2 * GB already exceeds Integer.MAX_VALUE, so
 * larger sizes need long arithmetic.
 */
package com.miveren.qixin.utils.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class MemoryConstants {

    public static final int BYTE = 1;

    public static final int KB   = 1024;

    public static final int MB   = 1048576;

    public static final int GB   = 1073741824;

    /**
     * Source retention means the compiler discards this annotation.
     */
    @Retention(RetentionPolicy.SOURCE)

    public @interface Unit {
    }
}
