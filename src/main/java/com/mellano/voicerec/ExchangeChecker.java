/*
 * Opens an account's inbox read-only over IMAP with JavaMail. It lists unseen messages numbered
 * above the account's last checked number from the settings store. connect keeps the account row
 * so getUnseenMessages can reconnect with it when the inbox is missing or closed.
 */
package com.mellano.voicerec;

import android.content.Context;

import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.search.FlagTerm;

/** Reads an Exchange account's inbox over the IMAP service that Exchange offers. */
class ExchangeChecker {
    final Context context;
    String[] accountRow;
    Store store;
    Folder inbox;

    ExchangeChecker(Context context) {
        this.context = context;
    }

    boolean connect(String[] accountRow) {
        this.accountRow = accountRow;
        try {
            Session session = Session.getInstance(new Properties());
            // "None" in column 7 selects plain imap and anything else imaps. Column 8 is parsed as
            // the port, and a non-numeric value makes connect return false like any other failure.
            store = session.getStore(accountRow[7].equals("None") ? "imap" : "imaps");
            store.connect(accountRow[6], Integer.parseInt(accountRow[8]), accountRow[5], accountRow[3]);
            inbox = store.getFolder("INBOX");
            inbox.open(Folder.READ_ONLY);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Unseen messages newer than the account's lastCheckedMessageNumber, reconnecting when the inbox was closed. */
    Message[] getUnseenMessages() throws MessagingException {
        // A failed reconnect returns null rather than an empty array, so callers must check for
        // null.
        if (((inbox == null) || !inbox.isOpen()) && !connect(accountRow)) {
            return null;
        }
        int lastCheckedNumber = new SettingsStore(context).getInt("lastCheckedMessageNumber:" + accountRow[0]);
        ArrayList newer = new ArrayList();
        // For example, with a last checked number of 40, unseen messages 38 and 42 give only 42.
        for (Message message : inbox.search(new FlagTerm(new Flags(Flags.Flag.SEEN), false))) {
            if (message.getMessageNumber() > lastCheckedNumber) {
                newer.add(message);
            }
        }
        return (Message[]) newer.toArray(new Message[newer.size()]);
    }
}
