package com.mellano.voicerec;

class ActivityMain$71 implements Runnable
{

	ActivityMain$71(final ActivityMain a)
	{
		activity = a;
	}

	@Override
	public void run()
	{
		((ServiceController) activity.serviceController).shutdown();
	}

	final ActivityMain activity;
}
