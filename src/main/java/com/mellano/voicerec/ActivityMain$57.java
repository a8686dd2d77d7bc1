package com.mellano.voicerec;

class ActivityMain$57 implements Runnable {
	final ActivityMain activity;

	ActivityMain$57(ActivityMain main){
		this.activity = main;
	}
	/**
	 * Updates the active session only if one is set.
	 */
	public void run() {
		if (activity.activeSession != null) {
			activity.activeSession.update();
		}
	}
}
