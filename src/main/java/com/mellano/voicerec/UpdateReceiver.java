package com.mellano.voicerec;

/** The service's update receiver; it only keeps the service. */
class UpdateReceiver {
    final BackgroundService service;

    UpdateReceiver(BackgroundService service) {
        this.service = service;
    }
}
