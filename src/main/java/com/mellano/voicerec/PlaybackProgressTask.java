/*
 * While the player is playing, updates the duration and position labels, the progress bar and the
 * list, then reposts itself every 200 ms. The loop ends once playback stops or any step throws.
 */
package com.mellano.voicerec;

class PlaybackProgressTask implements Runnable {
	final ActivityMain activity;

	PlaybackProgressTask(ActivityMain main){
		this.activity = main;
	}
	public void run() {
		try {
			long _msDuration = activity.audioPlayer.getDuration();
			long _msCurPosition = activity.audioPlayer.getCurrentPosition();

			if (activity.durationText != null
					&& activity.audioPlayer.isPlaying()) {
				activity.durationText.setText("" + DeviceUtils.formatTime(_msDuration));
				activity.durationText.invalidate();
				activity.positionText.setText("" + DeviceUtils.formatTime(_msCurPosition));
				activity.positionText.invalidate();

				int progress = DeviceUtils.getProgressPercent(_msCurPosition, _msDuration);
				if (activity.progressBar != null) {
					activity.progressBar.setProgress(progress);
					activity.progressBar.invalidate();
				}
				ActivityMain.listAdapter.notifyDataSetChanged();

				// Because the repost sits inside the playing branch, the updates stop as soon as
				// isPlaying turns false.
				activity.handler.postDelayed(this, 200);
			}
		} catch (Exception err) {
		}
	}
}
