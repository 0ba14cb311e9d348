package com.valvirex.sdk.otf;

/**
 * State of the dual (content) stream passed to NemoSDKListener.onDualStreamStateChange.
 */
public enum NemoDualState {
}
