package com.mellano.voicerec;

/** Replaces the service's feed receiver with a new one. */
class FeedRefreshTask implements Runnable {
    final BackgroundService service;

    FeedRefreshTask(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BackgroundService.feedReceiver = new FeedReceiver(service);
    }
}
