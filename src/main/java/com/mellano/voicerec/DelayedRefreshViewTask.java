/*
 * Waits two seconds on the running thread, then refreshes the screen's view; an interrupted wait
 * refreshes at once.
 */
package com.mellano.voicerec;

class DelayedRefreshViewTask implements Runnable
{

	DelayedRefreshViewTask(final ActivityMain main)
	{
		activity = main;
	}

	@Override
	public void run()
	{
		try
		{
			Thread.sleep(2000);
		}
		catch (final Exception e)
		{
		}
		activity.refreshView();
	}

	final ActivityMain activity;
}
