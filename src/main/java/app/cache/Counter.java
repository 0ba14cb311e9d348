/*
 * Counts per object: increment takes a key and returns a long count.
 */
package app.cache;

public interface Counter {
	long increment(Object o);
}
