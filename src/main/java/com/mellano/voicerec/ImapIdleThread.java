/*
 * Loops on IMAP IDLE until killed. When idle fails and the folder is closed, the thread leaves the
 * monitor's idle list, closes the store, asks for a retry of the account in a minute and ends.
 * When the folder is still open, it waits retryDelay ms and idles again.
 */
package com.mellano.voicerec;

import com.sun.mail.imap.IMAPFolder;

import javax.mail.Folder;
import javax.mail.Store;

/** Keeps an IMAP inbox in IDLE so that new mail reaches its ImapCountListener at once. */
class ImapIdleThread extends Thread {
    final EmailMonitor monitor;
    final Store store;
    final Folder folder;
    final IMAPFolder imapFolder;
    final int retryDelay;
    final ImapCountListener listener;
    /**
     * Volatile so that a kill made from another thread is seen by the looping thread.
     */
    volatile boolean killed;

    ImapIdleThread(EmailMonitor monitor, Store store, Folder folder, IMAPFolder imapFolder, int retryDelay,
            ImapCountListener listener) {
        this.monitor = monitor;
        this.store = store;
        this.folder = folder;
        this.imapFolder = imapFolder;
        this.retryDelay = retryDelay;
        this.listener = listener;
    }

    @Override
    public void run() {
        while (!killed) {
            try {
                imapFolder.idle();
            } catch (Exception e) {
                if (killed) {
                    break;
                }
                if (!folder.isOpen()) {
                    monitor.idleThreads.remove(this);
                    try {
                        store.close();
                    } catch (Exception e2) {
                    }
                    monitor.scheduleRetry(listener.accountRow, null, 60000);
                    break;
                }
                try {
                    Thread.sleep(retryDelay);
                } catch (InterruptedException e2) {
                }
            }
        }
    }

    void kill() {
        // Set before the closes so that the idle failure they cause is taken as a kill, not as a
        // dropped connection.
        killed = true;
        try {
            folder.close(false);
        } catch (Exception e) {
        }
        try {
            store.close();
        } catch (Exception e) {
        }
    }
}
