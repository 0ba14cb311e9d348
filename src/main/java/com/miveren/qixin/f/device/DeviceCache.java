/*
 * Contract for a string-to-string store with put, get and clear.
 */
package com.miveren.qixin.f.device;

public interface DeviceCache {
    void put(String integer, String hashKey);

    String get(String integer);

    void clear();
}
