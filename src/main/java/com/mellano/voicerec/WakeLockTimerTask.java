package com.mellano.voicerec;

import java.util.TimerTask;

/** Releases the partial wake lock when its time is up. */
class WakeLockTimerTask extends TimerTask {
    final BackgroundService service;

    WakeLockTimerTask(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.wakeLockTimer = null;
        service.releaseWakeLock();
    }
}
