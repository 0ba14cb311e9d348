/*
 * Holds one private ReentrantLock, created with each instance.
 */
package com.valvirex.sdk.module.lock;

import java.util.concurrent.locks.ReentrantLock;

public class LockHolder   {
    private final ReentrantLock lock = new ReentrantLock();
}
