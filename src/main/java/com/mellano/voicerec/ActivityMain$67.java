package com.mellano.voicerec;

class ActivityMain$67 implements Runnable
{

	ActivityMain$67(final ActivityMain a)
	{
		activity = a;
	}

	@Override
	public void run()
	{
		try
		{
			// One second after the home screen is shown, showingHome is cleared, and suppressHome
			// four seconds later.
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

	final ActivityMain activity;
}
