package app.cache;

import java.util.WeakHashMap;

/**
 * Map-based counter that holds weak references to keys.
 */
public class WeakCounterMap extends CounterMap {

	public WeakCounterMap() {
		// Entries vanish once a key is no longer strongly reachable elsewhere.
		super(new WeakHashMap());
	}
}
