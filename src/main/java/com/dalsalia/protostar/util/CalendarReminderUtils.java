/*
 * Sign-in reminders go into one calendar, found by the app's account name and local account type.
 * addCalendarEvent calls getOrCreateCalendar, which makes the calendar on first use, then inserts
 * the event and its reminder row in that order, because the reminder needs the event's id.
 * deleteCalendarEvent only looks the calendar up, so deleting never creates it.
 */
package com.dalsalia.protostar.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.TimeZone;

/**
 * Sign-in reminders as events of the system calendar, in a local calendar account of the app's own.
 * The caller holds READ_CALENDAR and WRITE_CALENDAR; failures throw, which the H5 bridge reports.
 */
public class CalendarReminderUtils {
    private static final String ACCOUNT_NAME = "protostar";
    private static final String ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;
    private static final String CALENDAR_NAME = "游戏大厅提醒";
    /** Each event lasts this long from its start. */
    private static final long EVENT_LENGTH_MS = 10 * 60 * 1000L;

    /**
     * Adds an event titled title starting at startMillis with an alert previousDate days before it
     * (0: at the start).
     *
     * @return the new event's id
     */
    public static long addCalendarEvent(Context context, String title, String description, long startMillis, int previousDate) {
        // Resolving the calendar first gives the event a valid CALENDAR_ID; this call may throw if
        // the calendar cannot be made.
        long calendarId = getOrCreateCalendar(context);
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, startMillis);
        // DTEND is start plus ten minutes, e.g. a start of 1,000,000 ms ends at 1,600,000 ms.
        event.put(CalendarContract.Events.DTEND, startMillis + EVENT_LENGTH_MS);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The calendar provider requires a time zone on every event it inserts.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        // A null Uri means the provider refused the row, so no reminder is added.
        if (eventUri == null) {
            throw new IllegalStateException("calendar event not added");
        }
        // The event id is the last path segment of the returned Uri.
        long eventId = ContentUris.parseId(eventUri);
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
        // Days become minutes before the start, e.g. previousDate 1 gives 1 × 24 × 60 = 1440, and
        // 0 gives an alert at the start.
        reminder.put(CalendarContract.Reminders.MINUTES, previousDate * 24 * 60);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        return eventId;
    }

    /**
     * Deletes every event with this title in the app's calendar.
     *
     * @return how many were deleted
     */
    public static int deleteCalendarEvent(Context context, String title) {
        // An empty or null title matches nothing, so no query is made.
        if (TextUtils.isEmpty(title)) {
            return 0;
        }
        // A result of -1 means the calendar has never been made, so there is nothing to delete.
        long calendarId = findCalendar(context);
        if (calendarId < 0) {
            return 0;
        }
        // Both values go in as selection arguments, and the title must match exactly.
        return context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.CALENDAR_ID + "=? AND " + CalendarContract.Events.TITLE + "=?",
                new String[]{String.valueOf(calendarId), title});
    }

    /**
     * Returns the existing calendar's id, or creates one when findCalendar gives -1.
     */
    private static long getOrCreateCalendar(Context context) {
        long id = findCalendar(context);
        return id >= 0 ? id : createCalendar(context);
    }

    /**
     * Returns the _ID of the first calendar with this account name and type, or -1 when there is
     * none or the query gives no cursor.
     */
    private static long findCalendar(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{ACCOUNT_NAME, ACCOUNT_TYPE}, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            // The cursor is closed even when reading the row throws.
            cursor.close();
        }
    }

    private static long createCalendar(Context context) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        // An opaque ARGB colour for the calendar.
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, 0xFFFF8800);
        // Owner access lets the app write events into this calendar.
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        // The provider accepts a new Calendars row only from a sync adapter, so the Uri marks the
        // caller as one and names the account.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build();
        Uri created = context.getContentResolver().insert(uri, values);
        // A null Uri means the calendar was not created, and the failure is thrown to the caller.
        if (created == null) {
            throw new IllegalStateException("calendar account not added");
        }
        return ContentUris.parseId(created);
    }
}
