package com.mellano.voicerec;

/** Puts the music stream back to the saved volume when something left it muted. */
class AudioCheckTask implements Runnable {
    final BackgroundService service;

    AudioCheckTask(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.savedVolume > 0 && service.audioManager.getStreamVolume(3) == 0) {
            service.audioManager.setStreamVolume(3, service.savedVolume, 0);
        }
    }
}
