/*
 * Waits in 500 ms steps until the speech control exists, then hides the main view and opens the
 * control.
 */
package com.mellano.voicerec;

class OpenSpeechSettingsTask implements Runnable {
	final ActivityMain activity;

	OpenSpeechSettingsTask(ActivityMain main){
		this.activity = main;
	}
	public void run() {
		while (activity.speechControl == null) {
			try {
				Thread.sleep(500);
			} catch (Exception err) {
			}
		}
		activity.setMainVisible(false, true);
		activity.speechControl.open();
	}
}
