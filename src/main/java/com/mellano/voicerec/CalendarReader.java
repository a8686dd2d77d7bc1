package com.mellano.voicerec;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import java.util.ArrayList;
import java.util.Date;

/** Reads upcoming events and their reminders from Android's calendar provider. */
class CalendarReader {
    final ContentResolver resolver;

    CalendarReader(Context context) {
        this.resolver = context.getContentResolver();
    }

    /** Up to max events starting from from (null: now) until to (null: no limit), earliest first. */
    ArrayList getEvents(Date from, Date to, int max) {
        String start = Long.toString(from == null ? System.currentTimeMillis() : from.getTime());
        String selection = Events.DTSTART + " >= ?";
        String[] args = { start };
        if (to != null) {
            selection += " AND " + Events.DTSTART + " <= ?";
            args = new String[] { start, Long.toString(to.getTime()) };
        }
        ArrayList events = new ArrayList();
        for (String[] row : (ArrayList<String[]>) DeviceUtils.readRows(resolver.query(Events.CONTENT_URI,
                new String[] { Events._ID, Events.TITLE, Events.DTSTART }, selection, args, Events.DTSTART + " ASC"))) {
            if (events.size() == max) {
                break;
            }
            events.add(new CalendarEvent(row[0], row[1], new Date(Long.parseLong(row[2]))));
        }
        return events;
    }

    /** Rows {id, eventId, minutes} of the event's reminders. */
    ArrayList getReminders(String eventId) {
        return DeviceUtils.readRows(resolver.query(Reminders.CONTENT_URI,
                new String[] { Reminders._ID, Reminders.EVENT_ID, Reminders.MINUTES }, Reminders.EVENT_ID + " = ?",
                new String[] { eventId }, null));
    }
}
