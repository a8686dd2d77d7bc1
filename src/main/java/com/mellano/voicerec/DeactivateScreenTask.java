/*
 * Marks the screen inactive by calling its setActive with false.
 */
package com.mellano.voicerec;

class DeactivateScreenTask implements Runnable
{

	DeactivateScreenTask(final ActivityMain main)
	{
		activity = main;
	}

	@Override
	public void run()
	{
		activity.setActive(false);
	}

	final ActivityMain activity;
}
