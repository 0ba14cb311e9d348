/*
 * IO package writer options: switched on, with the limit set to the MAX level.
 */
package app.io;

import app.config2.LevelConstants;

/**
 * IO package options.
 */
final class WriterConstants implements LevelConstants {

	private WriterConstants() {
		super();
	}
	
	static final boolean enabled = true;
		
	static final int limit = MAX;
}
