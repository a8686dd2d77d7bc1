package com.mellano.voicerec;

/** Companion of the service; it only keeps the service. */
public class ServiceCompanion {
    final BackgroundService service;

    ServiceCompanion(BackgroundService service) {
        this.service = service;
    }
}
