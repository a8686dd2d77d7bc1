/*
 * Refreshes the active session's last-update time, doing nothing when none is open.
 */
package com.mellano.voicerec;

class SessionUpdateTask implements Runnable {
	final ActivityMain activity;

	SessionUpdateTask(ActivityMain main){
		this.activity = main;
	}
	public void run() {
		if (activity.activeSession != null) {
			activity.activeSession.update();
		}
	}
}
