/*
 * Predicate over a message of type T, answered by accept.
 */
package com.miveren.qixin.service.im.callback;

public interface Acceptor<T> {
    boolean accept(T message);
}
