package androidx.core.content.pm;

import androidx.annotation.AnyThread;
import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds, removes and fetches shortcuts. The result type of each operation is chosen by the implementation.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public abstract class ShortcutSaver<T> {

    /**
     * Adds the given shortcuts.
     *
     * @param shortcuts the shortcuts to add
     */
    @AnyThread
    public abstract T addShortcuts(List<ShortcutInfoCompat> shortcuts);

    /**
     * Removes the shortcuts with the given IDs.
     *
     * @param ids the shortcut IDs to remove
     */
    @AnyThread
    public abstract T removeShortcuts(List<String> ids);

    /**
     * Removes all shortcuts.
     */
    @AnyThread
    public abstract T removeAllShortcuts();

    /**
     * Fetches the list of shortcuts; empty by default. This will be invoked on a background thread.
     */
    @WorkerThread
    public List<ShortcutInfoCompat> getShortcuts() throws Exception {
        // A new list is built on every call, so callers may change it without affecting other
        // callers.
        return new ArrayList<>();
    }

    /** Shortcut saver which does nothing. */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public static class NoOpShortcutSaver extends ShortcutSaver<Void> {

        /**
         * Every operation changes nothing and returns null, the only value of Void. getShortcuts
         * keeps the empty default.
         */
        @Override
        public Void addShortcuts(List<ShortcutInfoCompat> shortcuts) {
            return null;
        }

        @Override
        public Void removeShortcuts(List<String> ids) {
            return null;
        }

        @Override
        public Void removeAllShortcuts() {
            return null;
        }
    }
}
