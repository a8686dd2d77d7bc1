package com.mellano.voicerec;

/** Switches wake mode over (the toggle extra of the service's start intent). */
class WakeModeToggleTask implements Runnable {
    final BackgroundService service;

    WakeModeToggleTask(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.setWakeMode(!service.isWakeModeOn());
    }
}
