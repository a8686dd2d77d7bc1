/*
 * After one second, either frees the REQUESTS subsystem when requests were aborted, or shows
 * requests with mic state 5 on the UI thread and enables, loads and begins requests from this
 * thread.
 */
package com.mellano.voicerec;

class StartRequestsTask implements Runnable {
	final ActivityMain activity;

	StartRequestsTask(ActivityMain main){
		this.activity = main;
	}
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (Exception err) {
		}

		if (ActivityMain.requestsAborted) {
			activity.setSubsystemBusy("REQUESTS", false);
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.showRequests();
				activity.setMicState(5);
			}
		});
		activity.setRequestsEnabled(true);
		activity.loadRequests();
		activity.beginRequests();
	}
}
