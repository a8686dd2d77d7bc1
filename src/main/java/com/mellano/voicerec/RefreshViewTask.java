/*
 * Runnable that refreshes the activity's view when posted or run.
 */
package com.mellano.voicerec;

class RefreshViewTask implements Runnable {
	final ActivityMain activity;

	RefreshViewTask(ActivityMain main) {
		this.activity = main;
	}

	public void run() {
		activity.refreshView();
	}
}
