package com.mellano.voicerec;

/**
 * The screen's link to the background service: unbinding it and showing its state.
 */
class BroadbandControl
{
	final ActivityMain activity;

	BroadbandControl(final ActivityMain main)
	{
		activity = main;
	}

	void disconnect()
	{
		if (activity.serviceConnection != null)
		{
			activity.unbindService(activity.serviceConnection);
			activity.serviceConnection = null;
		}
		activity.remoteService = null;
		ActivityMain.serviceBound = false;
	}

	void show()
	{
		activity.sendCommand(activity.getString(ActivityMain.serviceBound ? R.string.link_up
				: R.string.link_down), 2);
	}
}
