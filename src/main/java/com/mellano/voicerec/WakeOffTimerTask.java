package com.mellano.voicerec;

import java.util.TimerTask;

/** Turns wake mode off a while after the screen went off. */
class WakeOffTimerTask extends TimerTask {
    final BackgroundService service;

    WakeOffTimerTask(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.wakeOffTimer = null;
        service.setWakeMode(false);
    }
}
