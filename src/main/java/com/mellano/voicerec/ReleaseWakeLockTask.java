/*
 * Releases the activity's wake lock, ignoring any failure such as a null lock, and then clears the
 * field.
 */
package com.mellano.voicerec;

class ReleaseWakeLockTask implements Runnable
{

	ReleaseWakeLockTask(final ActivityMain main)
	{
		activity = main;
	}

	@Override
	public void run()
	{
		try
		{
			activity.wakeLock.release();
		}
		catch (final Exception e)
		{
		}
		activity.wakeLock = null;
	}

	final ActivityMain activity;
}
