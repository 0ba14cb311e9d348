/*
 * Writes a to-do's alert times into the device calendar through the CalendarContract provider and
 * removes them again. addSystemCalenderAlarm picks a writable calendar, inserts one event and one
 * reminder per alert time, and returns the new event ids joined by commas.
 * deleteSystemCalendarAlarm reads ids in that comma-joined form and deletes each event with its
 * reminders. A missing calendar permission is logged, not thrown.
 */
package com.miveren.qixin.subapps.TODO.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miveren.qixin.RuixinApp;
import com.miveren.qixin.storage.db.entity.ScheduleEntity;
import com.miveren.rfutils.utils.LogUtils;

import java.util.List;
import java.util.TimeZone;

/**
 * Puts a to-do's alerts into the device calendar (one event with a reminder per alert time) and
 * takes them out again.
 */
public class AlarmUtils {

    private static final String TAG = "AlarmUtils";

    /**
     * Adds an event at each alert time of entity (its notificationArray, a JSON array of
     * millisecond times) and returns the event ids joined by commas, "" when none was added.
     */
    public static String addSystemCalenderAlarm(ScheduleEntity entity) {
        // A null entity or an empty alert list adds nothing and returns the empty result without
        // touching the provider.
        if (entity == null || TextUtils.isEmpty(entity.getNotificationArray())) {
            return "";
        }
        ContentResolver resolver = RuixinApp.getContext().getContentResolver();
        StringBuilder ids = new StringBuilder();
        try {
            long calendarId = getCalendarId(resolver);
            // With no calendar of at least contributor access there is nowhere to write, so
            // nothing is added.
            if (calendarId < 0) {
                return "";
            }
            List<Long> alertTimes = JSON.parseArray(entity.getNotificationArray(), Long.class);
            for (Long alertTime : alertTimes) {
                ContentValues event = new ContentValues();
                event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                event.put(CalendarContract.Events.TITLE, entity.getTitle());
                event.put(CalendarContract.Events.DESCRIPTION, entity.getRemark());
                event.put(CalendarContract.Events.DTSTART, alertTime);
                // Start and end are the same instant, so each event is zero-length at the alert
                // time.
                event.put(CalendarContract.Events.DTEND, alertTime);
                event.put(CalendarContract.Events.HAS_ALARM, 1);
                event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
                // A failed insert gives no id, so that alert time is skipped.
                if (eventUri == null) {
                    continue;
                }
                long eventId = ContentUris.parseId(eventUri);
                ContentValues reminder = new ContentValues();
                reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
                // Zero minutes makes the alert fire at the event's start, which is the alert time
                // itself.
                reminder.put(CalendarContract.Reminders.MINUTES, 0);
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
                // A comma goes only between ids: events 12 then 15 give "12,15".
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(eventId);
            }
        } catch (SecurityException e) {
            LogUtils.e(TAG, "no calendar permission");
        }
        return ids.toString();
    }

    /**
     * Deletes the events (and their reminders) whose ids entity keeps in eventIDArray.
     */
    public static void deleteSystemCalendarAlarm(ScheduleEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getEventIDArray())) {
            return;
        }
        ContentResolver resolver = RuixinApp.getContext().getContentResolver();
        try {
            // Splitting "12, 15" yields "12" and " 15"; trim lets both parse.
            for (String id : entity.getEventIDArray().split(",")) {
                long eventId = Long.parseLong(id.trim());
                resolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
                resolver.delete(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(eventId)});
            }
        } catch (SecurityException | NumberFormatException e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * The first calendar the user can write to, -1 when there is none.
     */
    private static long getCalendarId(ContentResolver resolver) {
        // Only calendars the user can add events to (access level contributor or higher) qualify.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // With no sort order the provider's first row is used; no rows gives -1.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
