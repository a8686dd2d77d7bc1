package com.mellano.voicerec;

class ShutDownTask implements Runnable
{

	ShutDownTask(final ActivityMain a)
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
