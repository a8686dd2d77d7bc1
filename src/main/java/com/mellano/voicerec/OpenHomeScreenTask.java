/*
 * Opens the configured home-screen package. It holds the activity's showingHome flag for about one
 * second and suppressHome for about five, so it must run on a worker thread because it sleeps.
 */
package com.mellano.voicerec;

import android.content.Intent;
import android.content.SharedPreferences;

class OpenHomeScreenTask implements Runnable
{

	OpenHomeScreenTask(final ActivityMain main, final String gesture, final String packageName,
			final SharedPreferences prefs)
	{
		activity = main;
		this.gesture = gesture;
		this.packageName = packageName;
		preferences = prefs;
	}

	@Override
	public void run()
	{
		if (gesture == null || gesture.equals("Double Tap"))
		{
			try
			{
				// For a double tap or no gesture, waits until 700 ms have passed since the last
				// tap; a tap 300 ms ago gives a 400 ms sleep.
				if (System.currentTimeMillis() - activity.lastTapTime < 700)
					Thread.sleep(700 - (System.currentTimeMillis() - activity.lastTapTime));
			}
			catch (final Exception x)
			{
			}
		}

		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setPackage(packageName);

		try
		{
			activity.showingHome = true;
			activity.suppressHome = true;
			ActivityMain.homeHandled = false;

			// With dismissOnTap set, only a single tap launches the intent, but the flags above
			// are set either way.
			if (!activity.dismissOnTap
					|| (gesture != null && gesture.equals("Single Tap")))
				activity.startActivity(intent);
		}
		catch (final Exception x)
		{
			// If the launch throws, the stored home package is blanked.
			preferences
					.edit()
					.putString("homeKeyPackage", "").commit();
		}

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

	private final String gesture;
	private final SharedPreferences preferences;
	final ActivityMain activity;
	private final String packageName;
}
