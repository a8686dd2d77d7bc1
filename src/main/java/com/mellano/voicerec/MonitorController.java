package com.mellano.voicerec;

/**
 * Starts continuous listening (the recognition watchdog) and says so.
 */
class MonitorController
{
	final ActivityMain activity;

	MonitorController(final ActivityMain main)
	{
		activity = main;
	}

	void start()
	{
		activity.setMonitoring(true);
		activity.sendCommand(activity.getString(R.string.monitor_on), 2);
	}
}
