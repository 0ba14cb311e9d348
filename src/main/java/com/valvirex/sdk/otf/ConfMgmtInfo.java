/*
 * Plain holder of two conference-management URIs, public and mutable, with toString echoing both
 * in single quotes, nulls printed as null.
 */
package com.valvirex.sdk.otf;

import androidx.annotation.Keep;

/**
 * Conference management info.
 */
@Keep
public class ConfMgmtInfo {
    public String chairManUri;

    public String venueUri;

    @Override
    public String toString() {
        return "ConfMgmtInfo{" +
                "chairManUri='" + chairManUri + '\'' +
                ", venueUri='" + venueUri + '\'' +
                '}';
    }
}
