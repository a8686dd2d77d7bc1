/*
 * Watches the calendar's events, including descendant URIs, and asks the service to reschedule
 * reminders on every change. start and stop register and unregister the observer. With a null
 * handler, onChange runs on the thread that delivers the notification.
 */
package com.mellano.voicerec;

import android.database.ContentObserver;
import android.provider.CalendarContract;

/** Reschedules the reminders whenever the calendar's events change. */
public class EventObserver extends ContentObserver {
    final BackgroundService service;

    EventObserver(BackgroundService service) {
        super(null);
        this.service = service;
    }

    void start() {
        service.getContentResolver().registerContentObserver(CalendarContract.Events.CONTENT_URI, true, this);
    }

    void stop() {
        service.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        service.scheduleReminders();
    }
}
