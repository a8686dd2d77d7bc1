package com.mellano.voicerec;

/** Replaces the service's facebook receiver with a new one. */
class FacebookRefreshTask implements Runnable {
    final BackgroundService service;

    FacebookRefreshTask(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BackgroundService.facebookReceiver = new FacebookReceiver(service);
    }
}
