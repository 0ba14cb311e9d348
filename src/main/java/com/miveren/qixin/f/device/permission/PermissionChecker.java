/*
 * Lets callers test a permission by name, true meaning held.
 */
package com.miveren.qixin.f.device.permission;

// 权限检查器
public interface PermissionChecker {
    boolean hasPermission(String permission);
}
