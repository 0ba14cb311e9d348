package com.miveren.ruixin;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow: the start runs without opening the ObjectBox store, because ObjectBox's native library is served for
 * Linux x86-64 only and the tests run the same way on Arm. BoxStoreHolder.getBoxStore() stays null.
 */
@Implements(className = "com.miveren.qixin.BoxStoreHolder")
public class ShadowBoxStoreHolder {

    @Implementation
    public static void init(Context context) {
    }
}
