/*
 * Processes the screen's pending request with its request code, then clears the pending data and
 * intent and marks the REQUESTS subsystem free.
 */
package com.mellano.voicerec;

class IntentRequestTask implements Runnable {
	final ActivityMain activity;

	IntentRequestTask(ActivityMain main){
		this.activity = main;
	}
	public void run() {
		activity.processRequest(activity.pendingData, activity.requestCode);
		activity.pendingData = null;
		activity.setIntent(null);
		activity.setSubsystemBusy("REQUESTS", false);
	}
}
