package com.miveren.qixin.utils.callback;

/**
 * {@link ResultCallback} under the name some engines use.
 */
public interface ResultListener<T> extends ResultCallback<T> {
}
