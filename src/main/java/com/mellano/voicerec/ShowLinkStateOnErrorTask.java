/*
 * Calls setMainVisible(false, true), then shows the broadband control, which must be set.
 */
package com.mellano.voicerec;

class ShowLinkStateOnErrorTask implements Runnable {
	final ActivityMain activity;

	ShowLinkStateOnErrorTask(ActivityMain main){
		this.activity = main;
	}
	public void run() {
		activity.setMainVisible(false, true);
		activity.broadbandControl.show();
	}
}
