package com.miveren.rfutils.utils.callback;

/**
 * Same contract as {@link ResultCallback}, under the name some managers use.
 */
public interface BaseCallback<T> extends ResultCallback<T> {
}
