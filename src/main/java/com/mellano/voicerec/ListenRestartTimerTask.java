/*
 * Timer task that clears the service's restart timer and busy flag, marks it as listening for
 * wake, and starts wake listening again.
 */
package com.mellano.voicerec;

import java.util.TimerTask;

/** Restarts wake listening after a pause. */
class ListenRestartTimerTask extends TimerTask {
    final BackgroundService service;

    ListenRestartTimerTask(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.listenRestartTimer = null;
        service.busy = false;
        service.listeningForWake = true;
        service.startWakeListening();
    }
}
