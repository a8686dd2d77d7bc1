/*
 * Links the screen to the background service, storing the service proxy on the screen and keeping
 * ActivityMain.serviceBound in step with the connection.
 */
package com.mellano.voicerec;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class BackgroundServiceConnection implements ServiceConnection
{

	BackgroundServiceConnection(final ActivityMain main)
	{
		activity = main;
	}

	@Override
	public void onServiceConnected(final ComponentName name,
			final IBinder service)
	{
		activity.remoteService = RemoteServiceProxy.asInterface(service);

		// Only a non-null proxy counts as connected; otherwise nothing else changes.
		if (activity.remoteService != null)
		{
			ActivityMain.serviceBound = true;

			activity.setLevel(100);

			if (activity.statusView != null)
				activity.statusView.refresh();

			activity.setListening(false);

			// A failed registration is swallowed, and the later steps still run.
			try
			{
				activity.remoteService.register(activity.serviceListener);
			}
			catch (final Exception e)
			{
			}

			activity.restoring = true;
			activity.setRunning(false);
		}
	}

	@Override
	public void onServiceDisconnected(final ComponentName name)
	{
		activity.remoteService = null;
		ActivityMain.serviceBound = false;
	}

	final ActivityMain activity;
}
