package com.miveren.qixin.utils;

/**
 * Produces one value when asked.
 */
public interface ValueSupplier<T> {
    T get();
}
