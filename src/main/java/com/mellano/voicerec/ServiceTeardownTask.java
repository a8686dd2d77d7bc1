/*
 * Tears the screen's connections down, first checking busy and the broadband control once a second
 * for up to 30 seconds. It then disconnects, releases the service, stops everything and restarts
 * the session on request, holding busy meanwhile.
 */
package com.mellano.voicerec;

class ServiceTeardownTask implements Runnable
{

	ServiceTeardownTask(final ActivityMain main, final boolean restart)
	{
		activity = main;
		this.restart = restart;
	}

	@Override
	public void run()
	{
		int seconds = 0;

		while (activity.busy || activity.broadbandControl == null)
			if (seconds++ >= 30)
				break;
			else
				try
				{
					Thread.sleep(1000);
				}
				catch (final Exception e)
				{
				}

		activity.busy = true;

		try
		{
			if (activity.broadbandControl != null)
				activity.broadbandControl.disconnect();

			if (ActivityMain.serviceBound && activity.remoteService != null)
				try
				{
					activity.remoteService.release();
				}
				catch (final Exception x)
				{
				}

			activity.stopAll();

			if (restart)
				activity.restartSession();
		}
		catch (final Exception e)
		{
			// Errors go to handleError, and busy is still cleared afterwards.
			activity.handleError(e);
		}

		activity.busy = false;
	}

	final ActivityMain activity;
	private final boolean restart;
}
