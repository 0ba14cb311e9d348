/*
 * Extends Future with registration of a listener Runnable paired with an Executor.
 */
package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ExecutorFuture<V> extends Future<V> {
	public void addListener(final Runnable listener, Executor executor);
}
