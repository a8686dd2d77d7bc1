package com.mellano.voicerec;

class ReloadSettingsTask implements Runnable
{

	ReloadSettingsTask(final ActivityMain a)
	{
		activity = a;
	}

	@Override
	public void run()
	{
		// Reloads settings when run; it holds no state of its own.
		activity.reloadSettings();
	}

	final ActivityMain activity;
}
