package com.mellano.voicerec;

import java.util.TimerTask;

/** Re-enables the keyguard a minute after it was unlocked. */
class KeyguardTimerTask extends TimerTask {
    final BackgroundService service;

    KeyguardTimerTask(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.keyguardTimer = null;
        service.setKeyguardEnabled(true);
    }
}
