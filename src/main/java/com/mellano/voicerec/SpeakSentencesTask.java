/*
 * Sends each sentence as a command of type 3, remembers the first message number and strips a
 * trailing period in the shared list. It then waits up to 20 × 500 ms while listening or commands
 * are pending. Next it turns listening and auto mode off and speaks the list with urgency from
 * urgentSpeech. Afterwards it clears the pending state, even if speak threw.
 */
package com.mellano.voicerec;

import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;

class SpeakSentencesTask implements Runnable
{

	SpeakSentencesTask(final ActivityMain main, final ArrayList sentences)
	{
		activity = main;
		this.sentences = sentences;
	}

	@Override
	public void run()
	{
		activity.sentenceCount = sentences.size();

		int count = 0;

		for (final Iterator es = sentences.iterator(); es.hasNext();)
		{
			String sentence = (String) es.next();
			final int messageNumber = activity
					.sendCommand(sentence, 3);

			if (activity.firstIndex == -1)
				activity.firstIndex = messageNumber;

			// Only a final period is removed: "Done." becomes "Done", while "Ready?" and "Go!"
			// stay as they are; sendCommand already got the untrimmed text.
			if (sentence.endsWith(".") || sentence.contains("?") || sentence
					.contains("!"))
			{
				if (!ActivityMain.legacyMode)
				{
					if (ActivityMain.debugMode)
					{
						final int sdk = Build.VERSION.SDK_INT;
					}
				}

				if (sentence.endsWith("."))
					sentence = sentence.substring(0, sentence.length() - 1);
			}

			sentences.set(count++, sentence);
		}

		count = 0;

		while (ActivityMain.readyToListen || activity.pendingCount > 0)
		{
			if (count++ < 20)
			{
				try
				{
					Thread.sleep(500);
				}
				catch (final Exception e)
				{
				}
			}
			else
			{
				break;
			}
		}

		activity.setListening(false);

		ActivityMain.autoMode = false;
		activity.speechSettings.urgent = activity.urgentSpeech;

		try
		{
			activity.speak(10000, sentences, false);
		}
		catch (final Exception e)
		{
			activity.handleError(e);
		}

		activity.urgentSpeech = false;
		activity.pendingRequest = null;
		activity.pendingFlag = false;

		activity.setBusy(false);
		activity.finishCycle();
	}

	final ActivityMain activity;
	private final ArrayList sentences;
}
