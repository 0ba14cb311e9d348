package com.miveren.qixin.callback;

/**
 * {@link SimpleCallback} under the name some callers use.
 */
public interface SimpleResultCallback extends SimpleCallback {
}
