package com.mellano.voicerec;

import android.content.Intent;

/**
 * Opens the system's speech settings; the screen rebuilds its recognizer when they close.
 */
class SpeechController
{
	static final int REQUEST_SPEECH_SETTINGS = 9996;
	final ActivityMain activity;

	SpeechController(final ActivityMain main)
	{
		activity = main;
	}

	void open()
	{
		activity.startActivityForResult(new Intent("com.android.settings.TTS_SETTINGS"),
				REQUEST_SPEECH_SETTINGS);
	}
}
