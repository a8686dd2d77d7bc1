package com.mellano.voicerec;

class ActivityMain$45 implements Runnable {
	final ActivityMain activity;

	ActivityMain$45(ActivityMain main) {
		this.activity = main;
	}

	/**
	 * Posted task that finishes the current recognition session.
	 */
	public void run() {
		activity.finishRecognition();
	}
}
