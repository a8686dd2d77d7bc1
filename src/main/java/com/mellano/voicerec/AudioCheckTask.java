package com.mellano.voicerec;

import android.media.AudioManager;

/** Puts the music stream back to the saved volume when something left it muted. */
class AudioCheckTask implements Runnable {
    final BackgroundService service;

    AudioCheckTask(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.savedVolume > 0 && service.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, service.savedVolume, 0);
        }
    }
}
