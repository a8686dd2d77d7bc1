/*
 * Marks the screen as speaking; speech starts only when the screen is not listening.
 */
package com.mellano.voicerec;

class StartSpeakingTask implements Runnable
{

	StartSpeakingTask(final ScreenHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void run()
	{
		handler.activity.speaking = true;
		if (!ActivityMain.listening)
		{
			handler.activity.startSpeaking();
		}
	}

	final ScreenHandler handler;
}
