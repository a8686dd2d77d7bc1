/*
 * Stops listening, waits for recognition to go inactive, then finishes it.
 */
package com.mellano.voicerec;

class StopRecognitionTask implements Runnable {
	final ActivityMain activity;

	StopRecognitionTask(ActivityMain main){
		this.activity = main;
	}
	public void run() {
		activity.stopListening();
		int i=0;
		// Checks every 50 ms, at most 100 times (about 5 s), then finishes anyway.
		while (ActivityMain.recognitionActive && i++ < 100) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException err) {
			}
		}
		activity.finishRecognition();
	}
}
