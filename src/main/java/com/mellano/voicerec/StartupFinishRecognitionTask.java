/*
 * Claims the REQUESTS subsystem, or resets the UI and stops. It then deactivates the screen, waits
 * up to 100 × 50 ms (5 seconds) for recognition to end and finishes recognition either way.
 */
package com.mellano.voicerec;

class StartupFinishRecognitionTask implements Runnable {
	final ActivityMain activity;

	StartupFinishRecognitionTask(ActivityMain main) {
		this.activity = main;
	}

	public void run() {
		if (!activity.setSubsystemBusy("REQUESTS", true)) {
			activity.log("say hello exit subsystem busy");
			activity.resetUi();
			return;
		}

		activity.setActive(false);

		int i = 0;
		while (ActivityMain.recognitionActive && i++ < 100) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException err) {
			}
		}

		activity.finishRecognition();
	}
}
