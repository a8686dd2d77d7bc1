package com.mellano.voicerec;

/**
 * Shuts the assistant down: stops the background service and closes the screen.
 */
class ServiceController
{
	final ActivityMain activity;

	ServiceController(final ActivityMain main)
	{
		activity = main;
	}

	void shutdown()
	{
		activity.broadbandControl.disconnect();
		activity.stopService(activity.serviceIntent());
		activity.finish();
	}
}
