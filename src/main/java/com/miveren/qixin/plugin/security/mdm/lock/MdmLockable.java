/*
 * Single-method contract for any component that can lock the device screen.
 */
package com.miveren.qixin.plugin.security.mdm.lock;

public interface MdmLockable {
    /**
     * 锁屏幕接口
     */
    void lock();
}
