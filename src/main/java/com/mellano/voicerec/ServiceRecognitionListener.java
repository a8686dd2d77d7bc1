/*
 * Receives the recognizer's callbacks for the service; only ready, error and final results do any
 * work, and the last two clear awaitingResults. A ready event is passed to resultHandler. An error
 * during wake listening schedules a listen restart unless the service is busy. Final results go to
 * resultHandler, and listening resumes unless recognition is being cancelled or the handler claims
 * them.
 */
package com.mellano.voicerec;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

/** Listener of the service's recognizer: hands results to the current result handler. */
class ServiceRecognitionListener implements RecognitionListener {
    final BackgroundService service;

    ServiceRecognitionListener(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        if (service.resultHandler != null) {
            service.resultHandler.speechReady();
        }
    }

    @Override
    public void onBeginningOfSpeech() {}

    @Override
    public void onRmsChanged(float rmsdB) {}

    @Override
    public void onBufferReceived(byte[] buffer) {}

    @Override
    public void onEndOfSpeech() {}

    @Override
    public void onError(int error) {
        service.awaitingResults = false;
        if (service.wakeListening && !service.busy) {
            // The restart waits 5000 ms, that is five seconds; nothing restarts while busy is set.
            service.scheduleListenRestart(5000L);
        }
    }

    @Override
    public void onResults(Bundle results) {
        service.awaitingResults = false;
        // With no handler, listening resumes whenever recognition is not being cancelled. A
        // handler returning false also resumes it, and returning true leaves the next step to the
        // handler.
        if (!service.cancellingRecognition && (service.resultHandler == null
                || !service.resultHandler.handleVoiceResults(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)))) {
            service.scheduleListenResume();
        }
    }

    @Override
    public void onPartialResults(Bundle partialResults) {}

    @Override
    public void onEvent(int eventType, Bundle params) {}
}
