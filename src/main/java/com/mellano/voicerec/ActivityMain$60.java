package com.mellano.voicerec;

class ActivityMain$60 implements Runnable
{

	ActivityMain$60(final ActivityMain a)
	{
		activity = a;
	}

	@Override
	public void run()
	{
		// Deactivates the activity when posted; it holds no state of its own.
		activity.setActive(false);
	}

	final ActivityMain activity;
}
