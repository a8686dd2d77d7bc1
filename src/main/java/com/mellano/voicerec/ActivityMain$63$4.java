package com.mellano.voicerec;

class ActivityMain$63$4 implements Runnable
{

	ActivityMain$63$4(final ActivityMain$63 h)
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

	final ActivityMain$63 activity;
}
