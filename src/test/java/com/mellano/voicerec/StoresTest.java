/*
 * Tests the app's stores and readers under Robolectric. It covers settings and profile selection
 * as seen by a registered screen, account rows read back from the account database, contact and
 * calendar lookups answered by the stub providers, and the time and temp-file helpers. The contact
 * and calendar tests first check the empty answer before any provider is registered. They then
 * register a stub and fill it with rows through the content resolver.
 */
package com.mellano.voicerec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.mellano.voicerec.stubs.CalendarProviderStub;
import com.mellano.voicerec.stubs.ContactsProviderStub;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes alternating column names and values and stores each value in its String form, so
     * row("port", 3993) holds "3993". An odd count throws ArrayIndexOutOfBoundsException at the
     * last name.
     */
    private static ContentValues row(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    /**
     * Goes through the app's content resolver, so the row reaches whichever provider is registered
     * for the URI's authority.
     */
    private void insert(Uri uri, Object... pairs) {
        app.getContentResolver().insert(uri, row(pairs));
    }

    @Test
    public void profileSettingsAndSelection() throws Exception {
        BackgroundService service = Host.startService();
        // Screen callbacks may arrive from other threads while the test reads the list, hence a
        // copy-on-write list.
        List<String> calls = new CopyOnWriteArrayList<>();
        Host.registerScreen(service, calls);
        SettingsStore store = new SettingsStore(app);
        // A key with the "7/" prefix holds profile 7's value, and the plain key holds the value
        // used outside any profile.
        store.setSetting("Volume", "5");
        store.setSetting("7/Volume", "9");
        store.setSetting("7/Actions", "Navigate|Music");
        assertEquals("5", store.getSetting("Volume", true));

        // selectProfile returns false for each of these, and none of them may lead to an
        // onCountChanged[1] call to the screen.
        assertFalse(store.selectProfile("1", true));
        assertFalse(store.selectProfile("99", true));
        assertFalse(store.selectProfile("NAME>Boat", true));
        // Runs the main looper so that any callback posted by the calls above has reached the
        // screen before the check.
        Host.idle();
        assertFalse(calls.toString(), calls.contains("onCountChanged[1]"));

        // Once 7 is active, the boolean of getSetting picks between the profile's value (9) and
        // the plain one (5). Selecting 7 again returns false but still leaves an onCountChanged[1]
        // call from the first selection.
        assertTrue(store.selectProfile("7", true));
        assertEquals("7", store.getActiveProfile());
        assertEquals("9", store.getSetting("Volume", true));
        assertEquals("5", store.getSetting("Volume", false));
        assertFalse(store.selectProfile("7", true));
        Host.idle();
        assertTrue(calls.toString(), calls.contains("onCountChanged[1]"));
        // A new SettingsStore on the same app sees the value set under 7/Actions, as element 2 of
        // the profile's actions.
        assertEquals("Navigate|Music", new SettingsStore(app).getProfileActions("7")[2]);

        calls.clear();
        // With false as second argument, a NAME> selector switches to the named profile without an
        // onCountChanged[1] call. getSetting(..., true) then gives the plain 5, since no value was
        // set for that profile.
        assertTrue(store.selectProfile("NAME>Wired Headset", false));
        assertEquals("Wired Headset", store.getProfileName());
        assertEquals("5", store.getSetting("Volume", true));
        Host.idle();
        assertFalse(calls.toString(), calls.contains("onCountChanged[1]"));
    }

    @Test
    public void accountRowsComeInEmailMonitorsColumnOrder() {
        AccountStore store = new AccountStore(app);
        // Writes straight into the accounts table and closes that store, so the read below goes
        // through a new AccountStore.
        store.getWritableDatabase().insert("accounts", null, row("name", "Work", "password", "pw",
                "server_type", "IMAP", "user_name", "ann", "host", "127.0.0.1", "security", "SSL", "port", "3993",
                "handling_mode", "Ignore", "contacts_only", "No", "enabled", "On", "check_interval", "15 minutes"));
        store.close();
        // The single row is a 19-element String array. The database id (1) comes first and the
        // inserted columns sit at fixed positions, with indexes 2, 9 to 12, 14 and 16 left
        // unchecked.
        ArrayList rows = new AccountStore(app).getAccounts("", null);
        assertEquals(1, rows.size());
        String[] r = (String[]) rows.get(0);
        assertEquals(19, r.length);
        assertArrayEquals(new String[] { "1", "Work", "pw", "IMAP", "ann", "127.0.0.1", "SSL", "3993" },
                new String[] { r[0], r[1], r[3], r[4], r[5], r[6], r[7], r[8] });
        assertArrayEquals(new String[] { "Ignore", "No", "On", "15 minutes" },
                new String[] { r[13], r[15], r[17], r[18] });
    }

    @Test
    public void contactsAnswerFromTheContactsProvider() {
        ContactDirectory contacts = new ContactDirectory(app);
        // With no contacts provider registered, the lookup gives an empty list rather than
        // failing.
        assertTrue(contacts.findByEmail("ann@example.org").isEmpty());
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        // Email rows carry contact id, name and address. Contacts rows carry the starred and
        // send_to_voicemail flags. Data rows carry group memberships plus one phone row that must
        // not count as a group.
        insert(Email.CONTENT_URI, Email.CONTACT_ID, 5, ContactsContract.Contacts.DISPLAY_NAME, "Ann", Email.ADDRESS, "ann@example.org");
        insert(Email.CONTENT_URI, Email.CONTACT_ID, 6, ContactsContract.Contacts.DISPLAY_NAME, "Bob", Email.ADDRESS, "bob@example.org");
        insert(ContactsContract.Contacts.CONTENT_URI, "_id", 5, "starred", 1, "send_to_voicemail", 0);
        insert(ContactsContract.Contacts.CONTENT_URI, "_id", 6, "starred", 0, "send_to_voicemail", 1);
        insert(ContactsContract.Data.CONTENT_URI, "contact_id", 5, "mimetype", GroupMembership.CONTENT_ITEM_TYPE,
                GroupMembership.GROUP_ROW_ID, 12);
        insert(ContactsContract.Data.CONTENT_URI, "contact_id", 5, "mimetype", Phone.CONTENT_ITEM_TYPE, "data1", 555);
        insert(ContactsContract.Data.CONTENT_URI, "contact_id", 6, "mimetype", GroupMembership.CONTENT_ITEM_TYPE,
                GroupMembership.GROUP_ROW_ID, 13);

        ArrayList found = contacts.findByEmail("ann@example.org");
        assertEquals(1, found.size());
        assertArrayEquals(new String[] { "5", "Ann" }, (String[]) found.get(0));
        assertTrue(contacts.findByEmail("eve@example.org").isEmpty());
        // Contact 5 is starred and contact 6 sends to voicemail, so isPriority follows starred and
        // isExcluded follows send_to_voicemail. The unknown id 7 is not a priority.
        assertTrue(contacts.isPriority("5"));
        assertFalse(contacts.isPriority("6"));
        assertFalse(contacts.isExcluded("5"));
        assertTrue(contacts.isExcluded("6"));
        assertFalse(contacts.isPriority("7"));
        // Only contact 5's GroupMembership row comes back, as a one-element array with group row
        // id 12. Its phone row and contact 6's group 13 are left out.
        ArrayList groups = new GroupStore(app).getGroupsForContact("5");
        assertEquals(1, groups.size());
        assertArrayEquals(new String[] { "12" }, (String[]) groups.get(0));
    }

    @Test
    public void calendarEventsAndRemindersFromTheCalendarProvider() {
        CalendarReader reader = new CalendarReader(app);
        // With no calendar provider registered, getEvents gives an empty list.
        assertTrue(reader.getEvents(null, null, 50).isEmpty());
        Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY);
        long now = System.currentTimeMillis();
        long hour = 3600000L;
        // Events lie one hour back, two hours ahead, one hour ahead and a week ahead. They are
        // inserted out of time order, so the result's order comes from the reader.
        insert(CalendarContract.Events.CONTENT_URI, "_id", 1, "title", "Past", "dtstart", now - hour);
        insert(CalendarContract.Events.CONTENT_URI, "_id", 2, "title", "Later", "dtstart", now + 2 * hour);
        insert(CalendarContract.Events.CONTENT_URI, "_id", 3, "title", "Soon", "dtstart", now + hour);
        insert(CalendarContract.Events.CONTENT_URI, "_id", 4, "title", "Next week", "dtstart", now + 168 * hour);
        insert(CalendarContract.Reminders.CONTENT_URI, "_id", 8, "event_id", 3, "minutes", 15);
        insert(CalendarContract.Reminders.CONTENT_URI, "_id", 9, "event_id", 2, "minutes", 30);

        // With no bounds, the past event is dropped and the other three come back earliest first:
        // Soon, Later, Next week.
        ArrayList events = reader.getEvents(null, null, 50);
        assertEquals(3, events.size());
        CalendarEvent soon = (CalendarEvent) events.get(0);
        assertEquals("3", soon.id);
        assertEquals("Soon", soon.title);
        assertNull(soon.type);
        assertEquals(now + hour, soon.startTime.getTime());
        assertEquals("Later", ((CalendarEvent) events.get(1)).title);
        // An end 24 hours ahead drops the week-ahead event, leaving 2. A start of now with 1 as
        // third argument returns one event.
        assertEquals(2, reader.getEvents(null, new Date(now + 24 * hour), 50).size());
        assertEquals(1, reader.getEvents(new Date(now), null, 1).size());
        // Reminders are found by event id. Only reminder 8 belongs to event 3, returned as its id,
        // event id and minutes.
        ArrayList reminders = reader.getReminders("3");
        assertEquals(1, reminders.size());
        assertArrayEquals(new String[] { "8", "3", "15" }, (String[]) reminders.get(0));
    }

    @Test
    public void timesAndTheTempFolderEmailMonitorCleans() throws Exception {
        // formatTime takes milliseconds and gives minutes:seconds, dropping leftover milliseconds.
        // 65000 gives 1:05, and 720999 is 720 s, so 12:00. 30 of 120 is 25 percent.
        assertEquals("1:05", DeviceUtils.formatTime(65000));
        assertEquals("12:00", DeviceUtils.formatTime(720999));
        assertEquals(25, DeviceUtils.getProgressPercent(30, 120));

        // saveFile writes under EVA/temp on external storage and returns the new file's absolute
        // path.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/EVA/temp/";
        String path = DeviceUtils.saveFile("12.mp3", new byte[] { 1, 2, 3 });
        assertEquals(new File(dir, "12.mp3").getAbsolutePath(), path);
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(path).toPath()));
        // Both old files are dated a minute before the cutoff, but only the .mp3 one is deleted.
        // The fresh 12.mp3 is newer than the cutoff, so it stays.
        long weekAgo = System.currentTimeMillis() - 7 * 24 * 3600000L;
        File oldMp3 = new File(DeviceUtils.saveFile("3.mp3", new byte[1]));
        File oldWav = new File(DeviceUtils.saveFile("4.wav", new byte[1]));
        oldMp3.setLastModified(weekAgo - 60000);
        oldWav.setLastModified(weekAgo - 60000);
        DeviceUtils.deleteFilesOlderThan(dir, ".mp3", weekAgo);
        assertFalse(oldMp3.exists());
        assertTrue(oldWav.exists());
        assertTrue(new File(path).exists());
    }
}
