package com.miveren.qixin.subapps.contacts.activity;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the open screens that may have to be closed together from elsewhere. A finished screen
 * drops out when the next one is added or a class is finished.
 */
public class CacheActivity {

    private static final List<Activity> ACTIVITIES = new LinkedList<>();

    public static synchronized void addActivity(Activity activity) {
        removeFinished();
        if (!ACTIVITIES.contains(activity)) {
            ACTIVITIES.add(activity);
        }
    }

    /**
     * Finishes every kept screen of the class.
     */
    public static synchronized void finishSingleActivityByClass(Class<?> cls) {
        Iterator<Activity> iterator = ACTIVITIES.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            if (activity.getClass().equals(cls)) {
                iterator.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
        removeFinished();
    }

    /**
     * Finishes every kept screen.
     */
    public static synchronized void finishActivity() {
        for (Activity activity : ACTIVITIES) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        ACTIVITIES.clear();
    }

    private static void removeFinished() {
        Iterator<Activity> iterator = ACTIVITIES.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isFinishing()) {
                iterator.remove();
            }
        }
    }
}
