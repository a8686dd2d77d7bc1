/*
 * Calls the activity's updateState with false and does nothing else.
 */
package com.mellano.voicerec;

class SuspendOnPauseTask implements Runnable {
	final ActivityMain activity;

	SuspendOnPauseTask(ActivityMain main) {
		this.activity = main;
	}

	public void run() {
		activity.updateState(false);
	}
}
