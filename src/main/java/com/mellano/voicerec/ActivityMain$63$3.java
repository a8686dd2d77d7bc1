package com.mellano.voicerec;

class ActivityMain$63$3 implements Runnable
{

	ActivityMain$63$3(final ActivityMain$63 h)
	{
		activity = h;
	}

	@Override
	public void run()
	{
		try
		{
			Thread.sleep(5000);
		}
		catch (final Exception e)
		{
		}
		// After five seconds, stops listening unless it became ready or a stop was already
		// requested.
		if (!ActivityMain.readyToListen && !ActivityMain.stopRequested)
		{
			activity.activity.stopListening();
		}
	}

	final ActivityMain$63 activity;
}
