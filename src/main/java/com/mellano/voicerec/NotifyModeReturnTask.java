/*
 * Polls every two seconds until a command mode whose id matches the request code exists, then
 * tells that mode the other activity has returned; until then it keeps looping.
 */
package com.mellano.voicerec;

class NotifyModeReturnTask implements Runnable
{

	NotifyModeReturnTask(final ActivityMain main, final int rCode)
	{
		activity = main;
		requestCode = rCode;
	}

	@Override
	public void run()
	{
		CommandMode requester = null;

		while (true)
		{
			requester = activity.findMode(requestCode);

			if (requester != null)
			{
				requester.handleReturnFromOtherActivity();
				break;
			}

			try
			{
				Thread.sleep(2000);
			}
			catch (final Exception x)
			{
			}
		}
	}

	private final int requestCode;
	final ActivityMain activity;
}
