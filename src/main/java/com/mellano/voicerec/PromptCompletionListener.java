/*
 * When the prompt finishes, releases its player and returns audio to normal mode. If recognition
 * is being awaited, it saves a nonzero music volume and mutes music.
 */
package com.mellano.voicerec;

import android.media.AudioManager;
import android.media.MediaPlayer;

class PromptCompletionListener implements MediaPlayer.OnCompletionListener {
	final ActivityMain activity;

	PromptCompletionListener(ActivityMain main) {
		this.activity = main;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		try {
			activity.promptPlayer.release();
		} catch (Exception e) {
		}
		activity.audioManager.setMode(AudioManager.MODE_NORMAL);

		if (activity.awaitingRecognition) {
			int vol = activity.audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// A volume of zero is not saved, so an earlier saved level survives repeated muting.
			if (vol > 0) {
				activity.savedVolume = vol;
			}
			// mute the music stream while recognition is pending
			activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					0, 0);
		}
	}
}
