/*
 * Rebuilds the recognizer, then marks the REQUESTS subsystem as no longer busy.
 */
package com.mellano.voicerec;

class RecognizerRefreshTask implements Runnable {
	final ActivityMain activity;

	RecognizerRefreshTask(ActivityMain main){
		this.activity = main;
	}
	public void run() {
		activity.recognizerControl.refresh();
		activity.setSubsystemBusy("REQUESTS", false);
	}
}
