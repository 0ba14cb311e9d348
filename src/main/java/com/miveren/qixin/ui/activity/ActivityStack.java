/*
 * Keeps one process-wide list of activities that callers register and unregister themselves. It
 * then finishes activities by class name, all of them, or all but one. The list changes only
 * through addActivity and removeActivity, never through the finish methods.
 */
package com.miveren.qixin.ui.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    private List<Activity> activities;

    private static ActivityStack activityStack;

    private ActivityStack() {
        activities = new ArrayList<>();
    }

    /**
     * Creates the instance on first call; later calls return the same object.
     */
    public static ActivityStack getInstance() {
        if (activityStack == null) {
            synchronized (ActivityStack.class) {
                activityStack = new ActivityStack();
            }
        }
        return activityStack;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }


    /**
     * mType is compared with the fully qualified class name, such as
     * "com.miveren.qixin.ui.activity.AboutActivity", so a simple class name matches nothing.
     */
    public void finishActivity(String mType) {
        for (Activity activity2 : activities) {
            if (activity2.getClass().getName().equals(mType)) {
                activity2.finish();
            }
        }
    }


    public void finishAll() {
        for (Activity activity2 : activities) {
            activity2.finish();
        }
    }


    public void finishExistActivity() {
        for (Activity activity2 : activities) {
            activity2.finish();
        }
    }


    /**
     * Activities are compared with equals, so only the exact instance passed in is left running.
     */
    public void finishOtherAll(Activity activity) {
        for (Activity activity2 : activities) {
            if (!activity.equals(activity2)) {
                activity2.finish();
            }
        }
    }

}
