/*
 * After one second, logs and restores the saved music volume; a saved value of zero or less leaves
 * the volume untouched.
 */
package com.mellano.voicerec;

import android.media.AudioManager;

class RestoreVolumeTask implements Runnable {
	final ActivityMain activity;

	RestoreVolumeTask(ActivityMain main){
		this.activity = main;
	}
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}

		activity.log("Restore vol: " + Integer.toString(activity.savedVolume));
		if (activity.savedVolume > 0) {
			activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, activity.savedVolume, 0);
		}
	}
}
