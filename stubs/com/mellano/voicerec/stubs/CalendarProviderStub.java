// Stand-in for Android's calendar provider (authority com.android.calendar), registered by a test or run with
// Robolectric.setupContentProvider(CalendarProviderStub.class, CalendarContract.AUTHORITY). Give it rows with
// insert(): Events.CONTENT_URI {_id, title, dtstart (ms)}, Reminders.CONTENT_URI {_id, event_id, minutes}.
package com.mellano.voicerec.stubs;

public class CalendarProviderStub extends TableProvider {
}
