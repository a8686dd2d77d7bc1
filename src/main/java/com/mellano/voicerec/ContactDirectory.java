/*
 * Queries Android's contacts provider through one content resolver. The e-mail lookup returns
 * matching contact rows, while the priority and exclusion checks each read a single column of one
 * contact by id. Every query goes through DeviceUtils.readRows, so a null cursor yields no rows.
 */
package com.mellano.voicerec;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;

/** Looks contacts up in Android's contacts provider. */
class ContactDirectory {
    final ContentResolver resolver;

    ContactDirectory(Context context) {
        this.resolver = context.getContentResolver();
    }

    /** Rows {contactId, displayName} of the contacts with this e-mail address. */
    ArrayList findByEmail(String address) {
        return DeviceUtils.readRows(resolver.query(Email.CONTENT_URI,
                new String[] { Email.CONTACT_ID, Contacts.DISPLAY_NAME }, Email.ADDRESS + " = ?",
                new String[] { address }, null));
    }

    /**
     * Starred contacts count as priority; the column comes back as text, so it is compared with
     * "1".
     */
    boolean isPriority(String contactId) {
        return "1".equals(contactColumn(contactId, Contacts.STARRED));
    }

    boolean isExcluded(String contactId) {
        return "1".equals(contactColumn(contactId, Contacts.SEND_TO_VOICEMAIL));
    }

    private String contactColumn(String contactId, String column) {
        ArrayList rows = DeviceUtils.readRows(resolver.query(Contacts.CONTENT_URI, new String[] { column },
                Contacts._ID + " = ?", new String[] { contactId }, null));
        // An unknown contact id gives null, so both checks then return false.
        return rows.isEmpty() ? null : ((String[]) rows.get(0))[0];
    }
}
