package com.mellano.voicerec;

/** Restarts the e-mail monitor with the current accounts. */
class EmailRefreshTask implements Runnable {
    final BackgroundService service;

    EmailRefreshTask(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BackgroundService.emailReceiver.resetAccounts();
        BackgroundService.emailReceiver.stopped = false;
        BackgroundService.emailReceiver.startMonitoring();
    }
}
