package com.mellano.voicerec;

class ActivityMain$54 implements Runnable {
	final ActivityMain activity;

	ActivityMain$54(ActivityMain main){
		this.activity = main;
	}
	/**
	 * Like the startup task, but also resets the restart attempt count before starting.
	 */
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (Exception err) {
		}
		if (!ActivityMain.startupCancelled) {
			activity.restartAttempts = 0;
			if (!activity.isMonitoring()) {
				activity.setStartupMode(true);
				activity.initRecognizer();
				activity.setMonitoring(true);
			} else {
				activity.resumeMonitoring(true);
			}
		}
	}
}
