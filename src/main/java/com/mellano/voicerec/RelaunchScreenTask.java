/*
 * After half a second, brings this app's launcher activity back to the front and reuses an
 * existing instance through the clear-top and single-top flags. It clears the finishing and
 * home-suppression flags first and ignores a failed start.
 */
package com.mellano.voicerec;

import android.content.Intent;

class RelaunchScreenTask implements Runnable
{

	RelaunchScreenTask(final ActivityMain main)
	{
		activity = main;
	}

	@Override
	public void run()
	{
		try
		{
			Thread.sleep(500);
		}
		catch (final Exception e)
		{
		}
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setPackage(activity.getBaseContext().getPackageName());
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		ActivityMain.returningHome = true;

		ActivityMain.finishing = false;
		activity.suppressHome = false;

		try
		{
			activity.startActivity(intent);
		}
		catch (final Exception e)
		{
		}
	}

	final ActivityMain activity;
}
