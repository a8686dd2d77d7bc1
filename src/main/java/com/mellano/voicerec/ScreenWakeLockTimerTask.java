package com.mellano.voicerec;

import java.util.TimerTask;

/** Releases the screen wake lock when its time is up. */
class ScreenWakeLockTimerTask extends TimerTask {
    final BackgroundService service;

    ScreenWakeLockTimerTask(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.screenWakeLockTimer = null;
        if (service.screenWakeLock != null) {
            service.screenWakeLock.release();
            service.screenWakeLock = null;
        }
    }
}
