/*
 * Source-retained int constants naming content types, so nothing checks values at runtime.
 */
package com.valvirex.sdk.otf;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ContentType {

    int CONTENT_TYPE_SCREEN = 0;

    int CONTENT_TYPE_SCREEN_WITH_AUDIO = 1;

    int CONTENT_TYPE_PICTURE = 3;

}
