/*
 * Generic callback that receives a key and a value in one notification.
 */
package com.miveren.qixin.module.manager;

public interface Notifier<K, T> {
    void onNotify(K k, T t);
}
