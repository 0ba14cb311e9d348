package vulture.module.call;

/**
 * Interface that represents an object that can be invalidated.
 */
public interface Invalidatable {
    /**
     * Checks validity of object.
     */
    boolean invalidate();
}
