/*
 * Holds cache options: switched on, with the limit set to the shared MAX level.
 */
package app.cache;

import app.config2.LevelConstants;

/**
 * Cache package options.
 */
final class CacheConstants implements LevelConstants {

	private CacheConstants() {
		super();
	}
	
	static final boolean enabled = true;
		
	static final int limit = MAX;
}
