package com.mellano.voicerec;

import java.util.ArrayList;
import java.util.Date;

/** An upcoming event: type is null for calendar events; reminders are loaded on demand. */
class CalendarEvent {
    final String id;
    final String title;
    String type;
    final Date startTime;
    ArrayList reminders;
    int reminderState;

    CalendarEvent(String id, String title, Date startTime) {
        this.id = id;
        this.title = title;
        this.startTime = startTime;
    }
}
