package com.mellano.voicerec;

import android.os.Looper;

import java.util.TimerTask;

/**
 * Runs on the main thread: with restart it starts a new recognition (watchdog, follow-up
 * listening); otherwise it stops listening and ends the recognition when no result came.
 */
class RecognitionTimeout extends TimerTask
{
	final ActivityMain activity;
	private final boolean restart;

	RecognitionTimeout(final ActivityMain main, final boolean restart)
	{
		activity = main;
		this.restart = restart;
	}

	@Override
	public void run()
	{
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			activity.handler.post(this);
			return;
		}
		if (restart)
			activity.startRecognition();
		else if (!activity.recognitionDone)
		{
			activity.stopListening();
			activity.finishRecognition();
		}
	}
}
