/*
 * Utility package options: switched on, with the limit set to the shared MAX level.
 */
package app.classes;

import app.config2.LevelConstants;

final class UtilityConstants implements LevelConstants {

	private UtilityConstants() {
		super();
	}
	
	static final boolean enabled = true;
		
	static final int limit = MAX;
}
