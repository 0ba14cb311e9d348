/*
 * Names the remote biometric plugins, one for face and one for voice.
 */
package com.ixdario.appsdk.commlib.api;

public enum UACPlugin {
    REMOTEFACEPLUGIN,
    REMOTEVOICEPLUGIN
}
