/*
 * Switches the screen between recording and normal use. When recording starts it pauses speech and
 * shuts down the watchdog; when recording ends it resumes speech and restarts a stopped watchdog
 * after five seconds. Either way it tells the bound service, and pendingTasks counts it while it
 * runs.
 */
package com.mellano.voicerec;

import android.os.RemoteException;

class RecordingStateTask implements Runnable {
	final ActivityMain activity;
	private final boolean isRecording;

	RecordingStateTask(ActivityMain main, boolean isRecording)
	{
		this.activity = main;
		this.isRecording = isRecording;
	}

	@Override
	public synchronized void run() {
		activity.pendingTasks++;

		if (isRecording)
		{
			// stop speech and watchdog while we are recording
			if (ActivityMain.speaker != null) {
				ActivityMain.speaker.pause();
			}
			if (ActivityMain.watchdogEnabled && !ActivityMain.watchdogPaused) {
				activity.cancelRecognition();
				activity.stopListening();
				int i = 0;
				// Waits up to 50 × 100 ms, about five seconds, for recognition to go inactive,
				// then carries on regardless.
				while (ActivityMain.recognitionActive && i++ < 50) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException err) {
					}
				}
			}
			// stop watch dog daemon
			if (ActivityMain.watchdogEnabled && !ActivityMain.watchdogStopped) {
				activity.stopWatchdog();
				int i = 0;
				while (ActivityMain.recognitionActive && i++ < 50) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException err) {
					}
				}
			}
		}
		else
		{
			if (ActivityMain.speaker != null) {
				ActivityMain.speaker.resume();
			}
		}

		if (ActivityMain.serviceBound && activity.remoteService != null)
		{
			try {
				if (isRecording)
				{
					// The start time is recorded only when recording begins and the service is
					// bound.
					ActivityMain.recordingStartTime = System.currentTimeMillis();
				}
				activity.remoteService.setRecording(isRecording);
			} catch (RemoteException e) {
				activity.log("Remote call to monitorShakeService failed");
			}
		}

		// start watch dog daemon when we are done recording
		if (!isRecording && ActivityMain.watchdogEnabled && ActivityMain.watchdogStopped) {
			activity.scheduleWatchdog(5000L);
		}
		activity.pendingTasks--;
	}
}
