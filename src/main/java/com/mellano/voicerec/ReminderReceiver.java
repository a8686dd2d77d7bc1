package com.mellano.voicerec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/** Speaks the calendar events named by the reminder alarm, then schedules the next alarm. */
public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        HashSet<String> ids = new HashSet<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (key.startsWith("reminderRecNum")) {
                    ids.add(String.valueOf(extras.get(key)));
                }
            }
        }
        // from an hour back, so an event whose reminder fires at its start (or late) is still found
        ArrayList events = new CalendarReader(context).getEvents(new Date(System.currentTimeMillis() - DateUtils.HOUR_IN_MILLIS),
                null, 50);
        for (CalendarEvent event : (ArrayList<CalendarEvent>) events) {
            if (ids.contains(event.id)) {
                BackgroundService.instance.speak("Reminder: " + event.title, 0, null);
            }
        }
        BackgroundService.instance.scheduleReminders();
    }
}
