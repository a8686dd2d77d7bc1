/*
 * After a one-second pause, unless startup was cancelled, resets the restart count. It then either
 * sets up the recognizer and starts monitoring, or resumes monitoring that is already running.
 */
package com.mellano.voicerec;

class NewIntentMonitoringTask implements Runnable {
	final ActivityMain activity;

	NewIntentMonitoringTask(ActivityMain main){
		this.activity = main;
	}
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
