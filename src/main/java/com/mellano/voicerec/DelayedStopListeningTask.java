/*
 * After five seconds, stops the screen's listening unless it has become ready to listen or a stop
 * was already requested.
 */
package com.mellano.voicerec;

class DelayedStopListeningTask implements Runnable
{

	DelayedStopListeningTask(final ScreenHandler handler)
	{
		this.handler = handler;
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
		if (!ActivityMain.readyToListen && !ActivityMain.stopRequested)
		{
			handler.activity.stopListening();
		}
	}

	final ScreenHandler handler;
}
