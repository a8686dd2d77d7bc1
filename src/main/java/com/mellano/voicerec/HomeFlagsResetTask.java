/*
 * Clears showingHome one second after it starts and suppressHome four seconds after that, blocking
 * the running thread.
 */
package com.mellano.voicerec;

class HomeFlagsResetTask implements Runnable
{

	HomeFlagsResetTask(final ActivityMain main)
	{
		activity = main;
	}

	@Override
	public void run()
	{
		try
		{
			Thread.sleep(1000);
		}
		catch (final Exception x)
		{
		}
		activity.showingHome = false;

		try
		{
			Thread.sleep(4000);
		}
		catch (final Exception x)
		{
		}
		activity.suppressHome = false;
	}

	final ActivityMain activity;
}
