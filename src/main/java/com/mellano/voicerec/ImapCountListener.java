/*
 * Turns each arrival of new messages in a watched folder into a check request: it puts an entry on
 * the monitor's shared check queue and tells the monitor to start checking.
 */
package com.mellano.voicerec;

import java.util.Vector;

import javax.mail.Folder;
import javax.mail.event.MessageCountAdapter;
import javax.mail.event.MessageCountEvent;

/** Queues the messages that arrive in a watched IMAP inbox for checking. */
class ImapCountListener extends MessageCountAdapter {
    final EmailMonitor monitor;
    final String[] accountRow;
    ImapIdleThread idleThread;

    ImapCountListener(EmailMonitor monitor, String[] accountRow, Folder folder) {
        this.monitor = monitor;
        this.accountRow = accountRow;
    }

    @Override
    public void messagesAdded(MessageCountEvent event) {
        // Each queue entry is a four-slot Vector: the account row, the new messages, then two null
        // slots.
        Vector entry = new Vector();
        entry.add(accountRow);
        entry.add(event.getMessages());
        entry.add(null);
        entry.add(null);
        monitor.checkQueue.add(entry);
        monitor.startChecking();
    }
}
