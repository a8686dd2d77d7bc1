/*
 * Calls the activity's service-controller shutdown, which stops the service and closes the screen.
 */
package com.mellano.voicerec;

class ShutDownTask implements Runnable
{

	ShutDownTask(final ActivityMain main)
	{
		activity = main;
	}

	@Override
	public void run()
	{
		activity.serviceController.shutdown();
	}

	final ActivityMain activity;
}
