package com.mellano.voicerec;

/**
 * Keeps the screen's recognizer on the main thread: refresh() rebuilds it, run() stops its
 * listening.
 */
class RecognizerController implements Runnable
{
	final ActivityMain activity;

	RecognizerController(final ActivityMain main)
	{
		activity = main;
	}

	void refresh()
	{
		activity.stopRecognizer(false, true);
		activity.initRecognizer();
	}

	@Override
	public void run()
	{
		if (ActivityMain.speechRecognizer != null)
			ActivityMain.speechRecognizer.stopListening();
	}
}
