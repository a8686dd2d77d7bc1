/*
 * Wraps the screen's finishRecognition call in a Runnable.
 */
package com.mellano.voicerec;

class FinishRecognitionTask implements Runnable {
	final ActivityMain activity;

	FinishRecognitionTask(ActivityMain main) {
		this.activity = main;
	}

	public void run() {
		activity.finishRecognition();
	}
}
