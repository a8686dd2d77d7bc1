package com.mellano.voicerec;

import java.util.ArrayList;

/**
 * The screen's speech output: pausing stops the service's speech and keeps the sentences to say
 * them again on resume.
 */
class Speaker
{
	ArrayList sentences;
	private ArrayList paused;

	boolean isActive()
	{
		return ActivityMain.tts != null && ActivityMain.tts.isSpeaking();
	}

	void pause()
	{
		if (isActive())
		{
			paused = sentences;
			BackgroundService.instance.stopSpeaking();
		}
	}

	void resume()
	{
		if (paused != null)
		{
			final ArrayList again = paused;
			paused = null;
			ActivityMain.instance.speak(10000, again, false);
		}
	}
}
