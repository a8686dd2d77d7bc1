package com.mellano.voicerec;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;

/** Reads contact group memberships from Android's contacts provider. */
class GroupStore {
    final Context context;

    GroupStore(Context context) {
        this.context = context;
    }

    /** Rows {groupRowId} of the groups the contact belongs to. */
    ArrayList getGroupsForContact(String contactId) {
        return DeviceUtils.readRows(context.getContentResolver().query(Data.CONTENT_URI,
                new String[] { GroupMembership.GROUP_ROW_ID }, Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?",
                new String[] { contactId, GroupMembership.CONTENT_ITEM_TYPE }, null));
    }
}
