/*
 * Cancels and drops the shared speech recognizer, if any, ignoring cancel failures, then clears
 * the pending recognition and writes a trace entry.
 */
package com.mellano.voicerec;

class DiscardRecognizerTask implements Runnable {
	final ActivityMain activity;

	DiscardRecognizerTask(ActivityMain main){
		this.activity = main;
	}
	public void run() {
		if (ActivityMain.speechRecognizer != null) {
			try {
				ActivityMain.speechRecognizer.cancel();
			} catch (Exception err) {
			}
			ActivityMain.speechRecognizer = null;
		}
		activity.pendingRecognition = null;
		activity.trace("monitorShakeOnService");
	}
}
