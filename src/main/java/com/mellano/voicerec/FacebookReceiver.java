package com.mellano.voicerec;

/** The service's facebook receiver; it only keeps the service. */
class FacebookReceiver {
    final BackgroundService service;

    FacebookReceiver(BackgroundService service) {
        this.service = service;
    }
}
