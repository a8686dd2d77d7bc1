/*
 * Makes the static ActivityMain.instance visible, swallowing any exception the call throws.
 */
package com.mellano.voicerec;

class ShowScreenTask implements Runnable
{

	ShowScreenTask(final ActivityMain main)
	{
		activity = main;
	}

	@Override
	public void run()
	{
		try
		{
			ActivityMain.instance.setVisible(true);
		}
		catch (final Exception e)
		{
		}
	}

	final ActivityMain activity;
}
