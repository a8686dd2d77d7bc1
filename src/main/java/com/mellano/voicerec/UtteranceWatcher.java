package com.mellano.voicerec;

import android.speech.tts.TextToSpeech;

import java.util.HashMap;

/** Reports an utterance as completed once the engine stops speaking. */
class UtteranceWatcher implements Runnable {
    final BackgroundService service;
    final HashMap params;

    UtteranceWatcher(BackgroundService service, HashMap params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public void run() {
        // The watcher starts just before the text is queued: give the engine time to begin
        do {
            try {
                Thread.sleep(500L);
            } catch (Exception e) {}
        } while (BackgroundService.tts != null && BackgroundService.tts.isSpeaking());
        service.onUtteranceCompleted((String) params.get(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID));
    }
}
