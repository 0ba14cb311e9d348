/*
 * Single-method hook that MdmManager calls to wipe data when the device's clean state is 1.
 */
package com.miveren.qixin.plugin.security.mdm;

/**
 * 数据清除器
 */
public interface DataCleaner {
    void clean();
}
