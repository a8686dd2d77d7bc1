/*
 * Runnable that asks the activity to reload its settings.
 */
package com.mellano.voicerec;

class ReloadSettingsTask implements Runnable
{

	ReloadSettingsTask(final ActivityMain main)
	{
		activity = main;
	}

	@Override
	public void run()
	{
		activity.reloadSettings();
	}

	final ActivityMain activity;
}
