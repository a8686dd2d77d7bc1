package com.mellano.voicerec;

/** The service's account receiver; it only keeps the service. */
class AccountReceiver {
    final BackgroundService service;

    AccountReceiver(BackgroundService service) {
        this.service = service;
    }
}
