/*
 * Checks an account row once and hands any fetched messages to the e-mail monitor. Index 4 of the
 * row is server_type, by the accounts table's column order. IMAP rows go straight to
 * openStoreAndFetch and report 0. Exchange rows use the shared ExchangeChecker, and other types
 * have the monitor open a store that it puts into the two holder lists. Fetched messages are
 * queued in monitor.checkQueue as a Vector, and the result is 1 when a store was obtained, else 0.
 */
package com.mellano.voicerec;

import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;

/** One alarm of an account: each firing checks the account once. */
class AccountTimer {
    final EmailMonitor monitor;
    final String[] accountRow;
    final ExchangeChecker exchangeChecker;
    final PendingIntent pendingIntent;
    int timerIndex;

    AccountTimer(EmailMonitor monitor, String[] accountRow, ExchangeChecker ec, PendingIntent pendingIntent) {
        this.monitor = monitor;
        this.accountRow = accountRow;
        this.exchangeChecker = ec;
        this.pendingIntent = pendingIntent;
    }

    int runCheck() {
        if (accountRow[4].equals("IMAP")) {
            monitor.openStoreAndFetch(accountRow, null, null);
            return 0;
        }
        // One-element holders: the fetch returns the messages and passes the opened store and
        // inbox back through these lists.
        ArrayList storeRef = new ArrayList();
        ArrayList inboxRef = new ArrayList();
        Message[] messages;
        if (accountRow[4].equals("EXCHANGE")) {
            try {
                messages = exchangeChecker.getUnseenMessages();
            } catch (MessagingException e) {
                monitor.logException(e);
                return 0;
            }
            // The checker's store and inbox are recorded only when messages came back, so an
            // Exchange check with no messages returns 0.
            if (messages != null) {
                storeRef.add(exchangeChecker.store);
                inboxRef.add(exchangeChecker.inbox);
            }
        } else {
            messages = monitor.openStoreAndFetch(accountRow, storeRef, inboxRef);
        }
        if (messages != null) {
            // The entry is positional: row, messages, store, inbox, in that order, and readers of
            // checkQueue depend on it.
            Vector entry = new Vector();
            entry.add(accountRow);
            entry.add(messages);
            entry.add(storeRef.get(0));
            entry.add(inboxRef.get(0));
            monitor.checkQueue.add(entry);
            monitor.startChecking();
        }
        // 1 means a store was opened and handed on with the messages; 0 means none was.
        return storeRef.isEmpty() ? 0 : 1;
    }
}
