package com.mellano.voicerec;

/** Listens for the wake phrase again, after the "let go" pause when one was asked for. */
class WakeListenTask implements Runnable {
    final BackgroundService service;
    final int seconds;

    WakeListenTask(BackgroundService service, int seconds) {
        this.service = service;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        if (seconds > 0) {
            try {
                Thread.sleep(seconds * 1000L);
            } catch (Exception e) {}
        }
        service.startWakeListening();
    }
}
