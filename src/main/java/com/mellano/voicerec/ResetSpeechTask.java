/*
 * Only when listening is ready, calls clearTts and then startSpeaking on the activity.
 */
package com.mellano.voicerec;

class ResetSpeechTask implements Runnable
{

	ResetSpeechTask(final ActivityMain main)
	{
		activity = main;
	}

	@Override
	public void run()
	{
		if (ActivityMain.readyToListen)
		{
			activity.clearTts();
			activity.startSpeaking();
		}
	}

	final ActivityMain activity;
}
