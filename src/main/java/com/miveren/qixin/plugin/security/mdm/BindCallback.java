/*
 * Callback that receives a single message string when a bind operation reports its result.
 */
package com.miveren.qixin.plugin.security.mdm;

/**
 * 绑定回调
 */

public interface BindCallback {
    void onResult(String message);
}
