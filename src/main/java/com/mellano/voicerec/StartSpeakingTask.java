package com.mellano.voicerec;

class StartSpeakingTask implements Runnable
{

	StartSpeakingTask(final ScreenHandler h)
	{
		activity = h;
	}

	@Override
	public void run()
	{
		// The speaking flag is set even when speaking does not start because listening is on.
		activity.activity.speaking = true;
		if (!ActivityMain.listening)
		{
			activity.activity.startSpeaking();
		}
	}

	final ScreenHandler activity;
}
