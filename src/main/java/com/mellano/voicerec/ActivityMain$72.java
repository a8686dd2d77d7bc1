package com.mellano.voicerec;

class ActivityMain$72 implements Runnable
{

	ActivityMain$72(final ActivityMain a)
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
