package com.mellano.voicerec;

class ActivityMain$40 implements Runnable {
	final ActivityMain activity;

	ActivityMain$40(ActivityMain main) {
		this.activity = main;
	}

	/**
	 * Posted task that refreshes the activity's view.
	 */
	public void run() {
		activity.refreshView();
	}
}
