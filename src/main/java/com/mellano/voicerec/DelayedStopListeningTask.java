package com.mellano.voicerec;

class DelayedStopListeningTask implements Runnable
{

	DelayedStopListeningTask(final ScreenHandler h)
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

	final ScreenHandler activity;
}
