package com.miveren.rfutils.utils.callback;

/**
 * Same contract as {@link ResultCallback}, under the name some screens use.
 */
public interface ResultListener<T> extends ResultCallback<T> {
}
