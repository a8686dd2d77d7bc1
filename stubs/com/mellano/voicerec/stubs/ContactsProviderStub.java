// Stand-in for Android's contacts provider (authority com.android.contacts), registered by a test or run with
// Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY). Give it rows with
// insert(): Email.CONTENT_URI {contact_id, display_name, data1 (address)}, Contacts.CONTENT_URI {_id, starred,
// send_to_voicemail}, Data.CONTENT_URI {contact_id, mimetype, data1 (group row id), or display_name, data1 (start
// date "yyyy-MM-dd"), data2 (event type) for birthdays}.
package com.mellano.voicerec.stubs;

public class ContactsProviderStub extends TableProvider {
}
