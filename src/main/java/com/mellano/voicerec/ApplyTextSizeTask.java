/*
 * Sets the screen's text size to 30 times the display density, capped at 60.
 */
package com.mellano.voicerec;

class ApplyTextSizeTask implements Runnable {
	final ActivityMain activity;

	ApplyTextSizeTask(ActivityMain main){
		this.activity = main;
	}
	public void run() {
		activity.db.applySize(DeviceUtils.getScaledSize(ActivityMain.instance, 30.0f, 2.0f));
	}
}
