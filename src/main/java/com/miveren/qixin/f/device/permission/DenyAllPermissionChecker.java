/*
 * hasPermission ignores its argument and returns false, sending callers down their no-permission
 * path.
 */
package com.miveren.qixin.f.device.permission;

/**
 * 一个永远返回false的PermissionChecker
 *
 */
public class DenyAllPermissionChecker implements PermissionChecker {
    @Override
    public boolean hasPermission(String permission) {
        return false;
    }
}
