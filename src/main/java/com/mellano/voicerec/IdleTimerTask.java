package com.mellano.voicerec;

import java.util.TimerTask;

/** Gives up audio focus after a quiet spell. */
class IdleTimerTask extends TimerTask {
    final BackgroundService service;

    IdleTimerTask(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.idleTimer = null;
        service.releaseAudioFocus();
    }
}
