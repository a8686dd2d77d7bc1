package com.mellano.voicerec;

import android.speech.tts.TextToSpeech;

/** Creates the service's text-to-speech engine off the main thread. */
class TtsInitTask implements Runnable {
    final BackgroundService service;

    TtsInitTask(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void run() {
        BackgroundService.tts = new TextToSpeech(service, service);
    }
}
