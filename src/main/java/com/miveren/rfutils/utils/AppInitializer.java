/*
 * Stores the application and registers lifecycle callbacks on it. The callbacks keep the live
 * activities in order, oldest first by creation and last resume, plus a count of started
 * activities. AppUtils and ActivityUtils read these through the package-private getters. getApp
 * throws until init has been called.
 */
package com.miveren.rfutils.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

/**
 * Hands the application to the rfutils helpers and keeps the stack of live activities and the
 * count of started ones (used by {@link AppUtils} and {@link ActivityUtils}).
 */
public final class AppInitializer {

    private static Application sApp;
    /**
     * Synchronized on itself; the last element is the most recently created or resumed activity.
     */
    private static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();
    private static int sStartedCount;

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (ACTIVITIES) {
                // Removing before adding keeps each activity in the list once and moves it to the
                // end.
                ACTIVITIES.remove(activity);
                ACTIVITIES.addLast(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            sStartedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (ACTIVITIES) {
                ACTIVITIES.remove(activity);
                ACTIVITIES.addLast(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clamped at zero, so a stop that has no counted start, such as for an activity
            // started before init, cannot drive the count negative.
            sStartedCount = Math.max(0, sStartedCount - 1);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (ACTIVITIES) {
                ACTIVITIES.remove(activity);
            }
        }
    };

    private AppInitializer() {
    }

    public static void init(Application app) {
        // Passing the same application again does nothing, so the callbacks are not registered
        // twice. A different application takes over, and the previous one's callbacks are removed.
        if (app == null || sApp == app) {
            return;
        }
        if (sApp != null) {
            sApp.unregisterActivityLifecycleCallbacks(CALLBACKS);
        }
        sApp = app;
        app.registerActivityLifecycleCallbacks(CALLBACKS);
    }

    static Application getApp() {
        if (sApp == null) {
            throw new IllegalStateException("AppInitializer.init(Application) has not been called");
        }
        return sApp;
    }

    static List<Activity> getActivities() {
        synchronized (ACTIVITIES) {
            // Returns a copy, so callers iterate without holding the lock.
            return new LinkedList<>(ACTIVITIES);
        }
    }

    static Activity getTopActivity() {
        synchronized (ACTIVITIES) {
            // Walks from newest to oldest and skips finishing activities; gives null when none is
            // left.
            for (int k = ACTIVITIES.size() - 1; k >= 0; k--) {
                Activity activity = ACTIVITIES.get(k);
                if (!activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return null;
    }

    static boolean hasStartedActivity() {
        return sStartedCount > 0;
    }
}
