package app.config2;

/**
 * Level values shared by the package option classes.
 */
public interface LevelConstants {

	static final int NONE = 0;

	static final int MEDIUM = 5;
	
	/**
	 * Highest level; each package option class sets its limit to it.
	 */
	static final int MAX = 10;
}
