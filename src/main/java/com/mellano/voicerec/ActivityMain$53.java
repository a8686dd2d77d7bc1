package com.mellano.voicerec;

class ActivityMain$53 implements Runnable {
	final ActivityMain activity;

	ActivityMain$53(ActivityMain main){
		this.activity = main;
	}
	/**
	 * Hides the main view and shows the broadband control, which must already exist.
	 */
	public void run() {
		activity.setMainVisible(false, true);
		((BroadbandControl)activity.broadbandControl).show();
	}
}
