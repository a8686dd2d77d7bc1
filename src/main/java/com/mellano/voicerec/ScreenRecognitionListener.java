/*
 * Handles the platform speech recognizer's callbacks for the screen by changing state on
 * ActivityMain, much of it static. onReadyForSpeech opens a round: it resets the frame counters,
 * mic level and speechEnded, may restore the music volume, and schedules a RecognitionTimeout
 * after 20 seconds. onRmsChanged follows the input level to stop listening after speech and
 * silence, and to pick a mic state. onResults trims the texts and passes them on, while onError
 * picks a retry, an empty result, a watchdog restart or a message. recognitionDone is set by
 * results or the first error, and it makes later onError calls return early.
 */
package com.mellano.voicerec;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

class ScreenRecognitionListener implements RecognitionListener {
	final ActivityMain activity;
	// quiet frames since the last loud one
	private int silentFrames = 0;
	// loud frames since the last very quiet one
	private int loudFrames = 0;

	ScreenRecognitionListener(ActivityMain main) {
		this.activity = main;
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onEndOfSpeech() {
		// Setting this stops onRmsChanged from both its auto-stop and its mic level updates for
		// the rest of the round.
		activity.speechEnded = true;
	}

	public void onResults(Bundle results) {
		activity.awaitingRecognition = false;
		activity.restoreVolume();
		activity.setMicActive(true);
		activity.setMicActive(false);
		// Set before the cancel check, so even a cancelled round makes a late onError return
		// early.
		activity.recognitionDone = true;
		ActivityMain.watchdogPaused = false;
		ActivityMain.hadResults = true;
		if (activity.cancelRequested) {
			activity.cancelRequested = false;
			activity.setProcessing(false);
			return;
		}

		ArrayList<String> recognized = null;

		activity.setMicState(3);
		recognized = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

		if (!ActivityMain.silentMode) {
			activity.db.setSetting("allowSetupClick", "true");
		}

		if (recognized == null || recognized.size() == 0) {
			activity.handleResults(Activity.RESULT_CANCELED, null);
			return;
		}

		// Runs from the end so each removal leaves the indices still to check unchanged; nulls go
		// before the size cap so they do not count against it.
		for (int i = recognized.size() - 1; i >= 0; i--) {
			if (recognized.get(i) == null) {
				recognized.remove(i);
			}
		}

		// Keeps the first maxResults texts: with 5 texts and maxResults 3 the last two are
		// dropped; a maxResults of 0 or less empties the list, which still goes out as RESULT_OK.
		while (recognized.size() > activity.maxResults) {
			recognized.remove(recognized.size() - 1);
		}

		activity.handleResults(Activity.RESULT_OK, recognized);
	}

	public void onError(int error) {
		activity.awaitingRecognition = false;
		activity.setMicActive(true);
		activity.setMicActive(false);
		// Volume is restored before the closing and done checks, so on Jelly Bean or later every
		// error call restores it, unless the volume is locked outside a REQUEST_SPEECH request.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
				&& (!ActivityMain.volumeLocked
						|| activity.requestCode == ActivityMain.REQUEST_SPEECH)) {
			activity.log("Restore vol: "
					+ Integer.toString(activity.savedVolume));
			activity.restoreVolume();
		}

		if (activity.isClosing) {
			return;
		}
		if (activity.recognitionDone) {
			return;
		}
		activity.recognitionDone = true;
		ActivityMain.watchdogPaused = false;
		ActivityMain.recognitionActive = false;
		activity.speechEnded = true;

		if (!ActivityMain.silentMode && activity.db != null) {
			activity.db.setSetting("allowSetupClick", "true");
		}

		activity.resetRecognition();

		if (activity.canResume()
				&& (!ActivityMain.watchdogEnabled
						|| ActivityMain.watchdogStopped || activity.isIdle())) {
			activity.resumeListening();
		}

		// No match and speech timeout may retry, deliver an empty result or hand over to the
		// watchdog instead of showing the failure.
		if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
			if (activity.cancelRequested) {
				activity.cancelRequested = false;
				activity.setProcessing(false);
				return;
			}

			// A first no-match while no results have come yet and the watchdog is off gets a
			// retry; when retryRecognition returns true the error stops here.
			if (error == SpeechRecognizer.ERROR_NO_MATCH
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
					&& !ActivityMain.hadResults && !ActivityMain.watchdogEnabled) {
				if (activity.retryRecognition())
					return;
			}

			if (!ActivityMain.skipRetry) {
				if (activity.requestCode == ActivityMain.REQUEST_SPEECH) {
					activity.deliverResults(Activity.RESULT_CANCELED, null);
					return;
				}

				if (activity.isMonitoring() && !ActivityMain.monitoringSuspended) {
					activity.setMonitoring(activity.isMonitoring());
				}

				// The watchdog takes over silently: it is marked running and started at once, and
				// no message is shown.
				if (ActivityMain.watchdogEnabled && !activity.cancelRequested) {
					// watchdog mode
					ActivityMain.watchdogStopped = false;
					activity.setProcessing(false);
					activity.startWatchdog();
					return;
				}
			}
		}

		// Shown for each error that reaches here, before the per-code handling, unless silentMode
		// is on.
		if (!ActivityMain.silentMode) {
			activity
					.showMessage("I am having a problem with Voice Recognition. Please restart your device and try me again", 2);
		}
		activity.clearRecognition();
		activity.resetUi();

		// The cancel check comes after cleanup, so a cancelled round still clears recognition and
		// resets the UI.
		if (activity.cancelRequested) {
			activity.cancelRequested = false;
			activity.setProcessing(false);
			return;
		}

		if (error == SpeechRecognizer.ERROR_NETWORK) {
			// network error
			final boolean reportError = !ActivityMain.watchdogEnabled
					&& !ActivityMain.watchdogStopped;
			if (reportError) {
				activity.showAlert("I am having trouble connecting to the voice recognition server. Check your Android settings to make sure Google is selected as your voice recognizer.", 0);
			}
		} else if (error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT) {
			activity
					.showMessage("The network timed out while trying to process your request",
							2);
		} else if (error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY) {
			// A busy recognizer is dropped entirely so the next start builds a fresh one.
			if (ActivityMain.speechRecognizer != null) {
				try {
					ActivityMain.speechRecognizer.cancel();
				} catch (Exception err) {
				}
				ActivityMain.speechRecognizer = null;
			}
			activity.pendingRecognition = null;
			// Under a running watchdog a restart follows in 10 seconds and the final watchdog
			// check below is skipped.
			if (ActivityMain.watchdogEnabled && !ActivityMain.watchdogStopped
					&& !activity.isClosing) {
				// restart again in a little while
				activity.scheduleWatchdog(10000L);
				return;
			}
		} else if (error == SpeechRecognizer.ERROR_SERVER) {
			activity.pendingRecognition = null;
			activity
					.log("The server responded with an unspecified error");
			activity.setProcessing(false);
			if (ActivityMain.watchdogEnabled) {
				ActivityMain.watchdogStopped = false;
				activity.stopListening();
				activity.pendingRecognition = null;
				// restart again in a little while
				activity.scheduleWatchdog(5000L);
				return;
			}
		} else {
			activity.setProcessing(false);
		}

		// Other paths that end with a stopped watchdog clear the stopped flag and schedule a
		// restart in 10 seconds.
		if (ActivityMain.watchdogEnabled && ActivityMain.watchdogStopped) {
			// restart again in a little while
			ActivityMain.watchdogStopped = false;
			activity.scheduleWatchdog(10000L);
		}
	}

	public void onPartialResults(Bundle partialResults) {
	}

	public void onEvent(int eventType, Bundle params) {
	}

	public void onReadyForSpeech(Bundle params) {
		// Only the first ready callback is handled while readyForSpeech stays true.
		if (activity.readyForSpeech) {
			return;
		}
		activity.readyForSpeech = true;
		activity.trace("onReadyForSpeech: ");
		// Music volume at 0 with a positive saved volume is set back to the saved level, under the
		// same version and lock rule that onError uses.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
				&& (!ActivityMain.volumeLocked
						|| activity.requestCode == ActivityMain.REQUEST_SPEECH)
				&& activity.savedVolume > 0
				&& activity.audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
			activity.audioManager.setStreamVolume(
					AudioManager.STREAM_MUSIC, activity.savedVolume,
					0);
		}
		activity.setMicActive(true);
		activity.recognitionDone = false;
		this.silentFrames = 0;
		this.loudFrames = 0;
		ActivityMain.micLevel = 0;
		activity.speechEnded = false;

		if (ActivityMain.watchdogEnabled && !ActivityMain.watchdogStopped) {
			// pause watchdog
			ActivityMain.watchdogPaused = true;
			activity.setProcessing(false);
		}

		if (activity.requestCode == ActivityMain.REQUEST_SPEECH) {
			activity.setMicState(4);
		} else {
			if (ActivityMain.speaker.isActive()) {
				activity.setAnimationScale(0.8f);
			} else {
				activity.setAnimationScale(ActivityMain.animationScale);
			}
			activity.setMicState(2);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			activity.recognitionTimer = new Timer();
			TimerTask timerTask = new RecognitionTimeout(
					activity, false);
			activity.recognitionTimer.schedule(timerTask, 20 * 1000);
		}
	}

	public void onRmsChanged(float rmsdB) {
		// A frame at or below -2 counts as silent and one below -10 resets the loud count. A frame
		// above 75% of the running peak, once that peak is above 1, counts as loud and resets the
		// silent count.
		if (rmsdB <= -2.0f) {
			this.silentFrames += 1;
		}
		if (rmsdB > ActivityMain.maxRms) {
			ActivityMain.maxRms = rmsdB;
		}
		if (rmsdB < -10.0f) {
			this.loudFrames = 0;
		}
		if (rmsdB > 0.75f * ActivityMain.maxRms
				&& ActivityMain.maxRms > 1.0f) {
			this.loudFrames += 1;
			this.silentFrames = 0;
		}

		// speech followed by a stretch of silence ends listening
		if (this.silentFrames > 20 && this.loudFrames > 3
				&& !activity.speechEnded) {
			activity.speechEnded = true;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				if (ActivityMain.speechRecognizer != null) {
					ActivityMain.speechRecognizer.stopListening();
				}
			}
		}

		if (activity.requestCode == ActivityMain.REQUEST_SPEECH) {
			return;
		}

		if (activity.speechEnded) {
			return;
		}

		int mic_vol = 1;
		// Levels are bands of the peak: quarters when it is at most 10, cuts at 16%, 26% and 36%
		// above that. Peak 8 and rmsdB 5: under 6 but not 4, level 3. Peak 20 and rmsdB 6: under
		// 7.2 but not 5.2, level 3.
		if (ActivityMain.maxRms <= 10.0f) {
			if (rmsdB < 0.25f * ActivityMain.maxRms) {
				mic_vol = 1;
			} else if (rmsdB < 0.5f * ActivityMain.maxRms) {
				mic_vol = 2;
			} else if (rmsdB < 0.75f * ActivityMain.maxRms) {
				mic_vol = 3;
			} else {
				mic_vol = 4;
			}
		} else {
			if (rmsdB < 0.16f * ActivityMain.maxRms) {
				mic_vol = 1;
			} else if (rmsdB < 0.26f * ActivityMain.maxRms) {
				mic_vol = 2;
			} else if (rmsdB < 0.36f * ActivityMain.maxRms) {
				mic_vol = 3;
			} else {
				mic_vol = 4;
			}
		}

		// Only a change of level updates the screen, with levels 1 to 4 giving mic states 2, 8, 7
		// and 6; since ready resets micLevel to 0, the first frame always sets one.
		if (mic_vol != ActivityMain.micLevel) {
			ActivityMain.micLevel = mic_vol;
			if (mic_vol == 1) {
				activity.setMicState(2);
			} else if (mic_vol == 2) {
				activity.setMicState(8);
			} else if (mic_vol == 3) {
				activity.setMicState(7);
			} else {
				activity.setMicState(6);
			}
		}
	}

	public void onBufferReceived(byte[] buffer) {
	}
}
