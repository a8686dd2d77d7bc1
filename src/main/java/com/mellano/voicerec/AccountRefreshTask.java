package com.mellano.voicerec;

/** Replaces the service's account receiver with a new one. */
class AccountRefreshTask implements Runnable {
    final BackgroundService service;

    AccountRefreshTask(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BackgroundService.accountReceiver = new AccountReceiver(service);
    }
}
