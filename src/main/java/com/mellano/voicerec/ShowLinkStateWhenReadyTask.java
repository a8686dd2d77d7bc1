/*
 * Polls every 500 ms, with no time limit, until the broadband control exists, then calls
 * setMainVisible(false, true) and shows it.
 */
package com.mellano.voicerec;

class ShowLinkStateWhenReadyTask implements Runnable {
	final ActivityMain activity;

	ShowLinkStateWhenReadyTask(ActivityMain main){
		this.activity = main;
	}
	public void run() {
		while (activity.broadbandControl == null) {
			try {
				Thread.sleep(500);
			} catch (Exception err) {
			}
		}
		activity.setMainVisible(false, true);
		activity.broadbandControl.show();
	}
}
