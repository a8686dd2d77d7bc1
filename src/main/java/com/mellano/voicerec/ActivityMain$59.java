package com.mellano.voicerec;

class ActivityMain$59 implements Runnable {
	final ActivityMain activity;

	ActivityMain$59(ActivityMain main) {
		this.activity = main;
	}

	/**
	 * Posted task that updates activity state with a false flag.
	 */
	public void run() {
		activity.updateState(false);
	}
}
