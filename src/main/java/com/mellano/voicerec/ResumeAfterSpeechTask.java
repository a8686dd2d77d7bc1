/*
 * After one second, polls until ActivityMain.tts has been silent across two checks 500 ms apart.
 * It then marks listening ready and resumes it for an active session, and it stops early if tts
 * becomes null.
 */
package com.mellano.voicerec;

class ResumeAfterSpeechTask implements Runnable
{

	ResumeAfterSpeechTask(final ScreenHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void run()
	{
		try
		{
			Thread.sleep(1000);
			while (ActivityMain.tts != null)
			{
				if (ActivityMain.tts.isSpeaking())
					Thread.sleep(500);

				if (!ActivityMain.tts.isSpeaking())
				{
					Thread.sleep(500);
					if (!ActivityMain.tts.isSpeaking())
					{
						ActivityMain.readyToListen = true;
						handler.activity.speaking = false;

						if (handler.activity.isActiveSession())
							handler.activity.resumeListening();

						break;
					}
				}
			}
		}
		catch (final Exception e)
		{
		}
	}

	final ScreenHandler handler;
}
