// Stand-in for the Baidu location SDK (com.baidu.location) internals: one located position kept by LocationState.
package com.baidu.location.wifi;

public class LocationData {
}
