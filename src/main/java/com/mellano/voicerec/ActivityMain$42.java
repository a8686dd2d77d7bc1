package com.mellano.voicerec;

class ActivityMain$42 implements Runnable {
	final ActivityMain activity;

	ActivityMain$42(ActivityMain main){
		this.activity = main;
	}
	/**
	 * Refreshes the recognizer controller and then marks the REQUESTS subsystem as free.
	 */
	public void run() {
		((RecognizerController)activity.recognizerControl).refresh();
		activity.setSubsystemBusy("REQUESTS", false);
	}
}
