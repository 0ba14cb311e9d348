/*
 * Removes a schedule's events from the device calendar through the content resolver. One shared
 * instance is built from the first context passed in. It walks the comma-separated event ids
 * stored on the schedule, deleting each event and then the reminder rows that point at it.
 * Permission and number errors are logged rather than thrown.
 */
package com.miveren.qixin.utils.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.miveren.qixin.storage.db.entity.ScheduleListOAEntity;
import com.miveren.rfutils.utils.LogUtils;

/**
 * Takes schedules off the device calendar: the events whose ids a schedule keeps in its
 * eventIDArray, with their reminders.
 */
public final class CalendarSyncHelper {

    private static final String TAG = "CalendarSyncHelper";
    private static volatile CalendarSyncHelper sInstance;

    private final Context context;

    private CalendarSyncHelper(Context context) {
        // The application context is kept so that the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked locking on the volatile field: only the first call's context is used, and
     * later contexts are ignored.
     */
    public static CalendarSyncHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CalendarSyncHelper.class) {
                if (sInstance == null) {
                    sInstance = new CalendarSyncHelper(context);
                }
            }
        }
        return sInstance;
    }

    public void deleteCalendarEvent(ScheduleListOAEntity entity) {
        // A null entity or an empty id list leaves nothing to delete.
        if (entity == null || TextUtils.isEmpty(entity.getEventIDArray())) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            // Ids such as "12, 15,,20" yield 12, 15 and 20, with the blank piece skipped. A
            // non-numeric piece throws, and the catch ends the loop, so ids after it are left in
            // place.
            for (String id : entity.getEventIDArray().split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                long eventId = Long.parseLong(id.trim());
                resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
                resolver.delete(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders.EVENT_ID + "=?",
                        new String[]{String.valueOf(eventId)});
            }
        } catch (SecurityException | NumberFormatException e) {
            LogUtils.e(TAG, e);
        }
    }

    public void removeSchedule(ScheduleListOAEntity entity) {
        deleteCalendarEvent(entity);
    }
}
