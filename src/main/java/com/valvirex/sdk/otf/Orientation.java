package com.valvirex.sdk.otf;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The class <code>Orientation</code> define the screen orientation when share content
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Orientation {

    /**
     * Plain ints kept only in source; no value 1 is defined.
     */
    int PORTRAIT = 0;

    int REVERSE_LANDSCAPE = 2;

    int LANDSCAPE = 3;
}
