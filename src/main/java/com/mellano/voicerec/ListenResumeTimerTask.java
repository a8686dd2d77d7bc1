package com.mellano.voicerec;

import java.util.TimerTask;

/** Resumes wake listening after speech, releasing audio focus first when that was deferred. */
class ListenResumeTimerTask extends TimerTask {
    final BackgroundService service;

    ListenResumeTimerTask(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.listenResumeTimer = null;
        if (service.releaseFocusPending) {
            service.releaseFocusPending = false;
            service.releaseAudioFocus();
        }
        service.listeningForWake = service.wakeListening;
        service.setBusy(false);
    }
}
