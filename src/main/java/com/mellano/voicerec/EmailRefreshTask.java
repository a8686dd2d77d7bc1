/*
 * Reloads the shared e-mail monitor's accounts and clears its stopped flag before restarting it,
 * so monitoring resumes with the new accounts and is not marked stopped.
 */
package com.mellano.voicerec;

/** Restarts the e-mail monitor with the current accounts. */
class EmailRefreshTask implements Runnable {
    final BackgroundService service;

    EmailRefreshTask(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BackgroundService.emailMonitor.resetAccounts();
        BackgroundService.emailMonitor.stopped = false;
        BackgroundService.emailMonitor.startMonitoring();
    }
}
