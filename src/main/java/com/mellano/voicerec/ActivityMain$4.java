package com.mellano.voicerec;

/**
 * Cancels and discards the shared recognizer; cancel failures are ignored so the reference is
 * always cleared.
 */
class ActivityMain$4 implements Runnable {
	final ActivityMain activity;

	ActivityMain$4(ActivityMain main){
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
