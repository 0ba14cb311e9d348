/*
 * Shared options: switched on, with the limit set to the MAX level.
 */
package app.config2;

final class SharedConstants implements LevelConstants {

	private SharedConstants() {
		super();
	}
	
	static final boolean enabled = true;
		
	static final int limit = MAX;
}
