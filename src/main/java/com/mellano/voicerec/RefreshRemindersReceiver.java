/*
 * Reschedules the calendar reminders through the background service's static instance each time
 * this alarm broadcast arrives.
 */
package com.mellano.voicerec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Periodic alarm that reschedules the calendar reminders. */
public class RefreshRemindersReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BackgroundService.instance.scheduleReminders();
    }
}
