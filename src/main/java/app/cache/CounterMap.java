/*
 * Counts keys in a supplied Map whose values are Long objects.
 */
package app.cache;

import java.util.Map;

class CounterMap implements Counter {

	static final Long ONE = new Long(1);

	Map counts;

	CounterMap(Map counts) {
		super();
		this.counts = counts;
	}

	@Override
	public long increment(Object o) {
		long count;
		Long current = (Long)counts.get(o);
		Long next;
		// A new key returns 0 and stores 1, while a key holding 3 returns 3 and stores 4.
		if (current == null) {
			count = 0L;
			next = ONE;
		}
		else {
			count = current.longValue();
			next = new Long(count + 1);
		}
		counts.put(o, next);
		return count;
	}
}
