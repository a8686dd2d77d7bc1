/*
 * Waits one second and then, unless startup was cancelled meanwhile, starts monitoring: it either
 * sets up the recognizer in startup mode or resumes existing monitoring.
 */
package com.mellano.voicerec;

class StartupMonitoringTask implements Runnable {
	final ActivityMain activity;

	StartupMonitoringTask(ActivityMain main) {
		this.activity = main;
	}

	public void run() {
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}
		if (!ActivityMain.startupCancelled) {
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
