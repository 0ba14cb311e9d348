/*
 * Compile-time boolean switches for reconnection, presence and logging, all set to true.
 */
package com.miveren.qixin.f.config;

public class FeatureFlags {
    public static final boolean RECONNECT_ENABLED = true;
    public static final boolean PRESENCE_ENABLED = true;
    public static final boolean LOGGING_ENABLED = true;
}
