/*
 * Waits half a second and then, unless recognition was cancelled meanwhile, resets the restart
 * count, hides the main view and shuts the recognizer down on the UI thread.
 */
package com.mellano.voicerec;

class StopContinuousListeningTask implements Runnable {
	final ActivityMain activity;

	StopContinuousListeningTask(ActivityMain main){
		this.activity = main;
	}
	public void run() {
		try {
			Thread.sleep(500);
		} catch (Exception err) {
		}
		if (!ActivityMain.recognitionCancelled) {
			activity.restartAttempts = 0;
			activity.setMainVisible(false, true);

			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.shutdownRecognizer();
				}
			});
		}
	}
}
