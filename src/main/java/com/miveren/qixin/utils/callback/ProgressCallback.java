package com.miveren.qixin.utils.callback;

/**
 * {@link ResultCallback} of a transfer that reports progress.
 */
public interface ProgressCallback<T> extends ResultCallback<T> {
}
