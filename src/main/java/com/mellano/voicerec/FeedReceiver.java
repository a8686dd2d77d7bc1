package com.mellano.voicerec;

/** The service's feed receiver; it only keeps the service. */
class FeedReceiver {
    final BackgroundService service;

    FeedReceiver(BackgroundService service) {
        this.service = service;
    }
}
