package com.mellano.voicerec;

import java.util.ArrayList;

/** Runs recognized words as commands, and opens the screen with them when no mode takes them. */
class ResultsProcessor implements Runnable {
    final BackgroundService service;
    final boolean complete;
    final ArrayList list;
    final boolean unlock;

    ResultsProcessor(BackgroundService service, boolean complete, ArrayList list, boolean unlock, String address) {
        this.service = service;
        this.complete = complete;
        this.list = list;
        this.unlock = unlock;
    }

    @Override
    public void run() {
        if (!BackgroundService.commandProcessor.process(list) && complete) {
            service.launchMainActivity(list, unlock);
        }
    }
}
