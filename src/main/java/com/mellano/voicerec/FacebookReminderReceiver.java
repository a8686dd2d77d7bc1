/*
 * On each alarm, queries the birthday provider for names and has the background service speak one
 * sentence per returned row.
 */
package com.mellano.voicerec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/** Daily alarm that speaks the birthdays of the social network's birthday feed. */
public class FacebookReminderReceiver extends BroadcastReceiver {
    private static final Uri BIRTHDAYS_URI = Uri.parse("content://com.mellano.voicerec.birthdays/birthdays");

    @Override
    public void onReceive(Context context, Intent intent) {
        Cursor cursor = context.getContentResolver().query(BIRTHDAYS_URI, new String[] { "name" }, null, null, null);
        // A null cursor means the provider is absent or failed, so nothing is spoken.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Needs BackgroundService.instance to be set when the alarm fires.
            BackgroundService.instance.speak("Today is " + cursor.getString(0) + "'s birthday", 0, null);
        }
        cursor.close();
    }
}
