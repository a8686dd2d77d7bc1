/*
 * Finishes the activity twenty seconds after it starts, even if the sleep is interrupted.
 */
package com.mellano.voicerec;

class PausedSpeechRequestTimeoutTask implements Runnable
{

	PausedSpeechRequestTimeoutTask(final ActivityMain main)
	{
		activity = main;
	}

	@Override
	public void run()
	{
		try
		{
			Thread.sleep(20000);
		}
		catch (final Exception e)
		{
		}
		activity.finish();
	}

	final ActivityMain activity;
}
