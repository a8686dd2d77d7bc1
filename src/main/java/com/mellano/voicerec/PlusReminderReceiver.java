/*
 * Queries contact birthday events and speaks a greeting for each one whose stored start date ends
 * with today's month and day. It does this once per broadcast and keeps no state between runs.
 */
package com.mellano.voicerec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Daily alarm that speaks today's birthdays of the contacts. */
public class PlusReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] { ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Event.START_DATE },
                ContactsContract.Data.MIMETYPE + "=? AND " + ContactsContract.CommonDataKinds.Event.TYPE + "=?",
                new String[] { ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                        String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY) },
                null);
        // A null cursor from the content resolver leaves nothing to speak.
        if (cursor == null) {
            return;
        }
        // Matching only the "-MM-dd" suffix ignores the year, so a stored "1990-03-14" matches on
        // 14 March of every year.
        String today = new SimpleDateFormat("-MM-dd").format(new Date());
        while (cursor.moveToNext()) {
            String date = cursor.getString(1);
            if (date != null && date.endsWith(today)) {
                BackgroundService.instance.speak("Today is " + cursor.getString(0) + "'s birthday", 0, null);
            }
        }
        cursor.close();
    }
}
