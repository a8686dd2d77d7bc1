/*
 * Closes the screen after 30 seconds; an interrupted sleep closes it at once.
 */
package com.mellano.voicerec;

class SpeechRequestTimeoutTask implements Runnable
{

	SpeechRequestTimeoutTask(final ActivityMain main)
	{
		activity = main;
	}

	@Override
	public void run()
	{
		try
		{
			Thread.sleep(30000);
		}
		catch (final Exception e)
		{
		}
		activity.finish();
	}

	final ActivityMain activity;
}
