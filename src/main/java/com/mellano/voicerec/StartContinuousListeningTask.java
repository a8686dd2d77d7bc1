/*
 * After a one-second pause, resets the restart counter, hides the main view and starts the monitor
 * control, unless monitoring was cancelled meanwhile.
 */
package com.mellano.voicerec;

class StartContinuousListeningTask implements Runnable {
	final ActivityMain activity;

	StartContinuousListeningTask(ActivityMain main){
		this.activity = main;
	}
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (Exception err) {
		}
		if (!ActivityMain.monitorCancelled) {
			activity.restartAttempts = 0;
			activity.setMainVisible(false, true);
			activity.monitorControl.start();
		}
	}
}
