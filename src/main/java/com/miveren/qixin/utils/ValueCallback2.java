package com.miveren.qixin.utils;

/**
 * Receives one value.
 */
public interface ValueCallback2<T> {
    void doWith(T t);
}
