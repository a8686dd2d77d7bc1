package com.mellano.voicerec;

import java.util.ArrayList;
import java.util.StringTokenizer;

class ModeMessageTask implements Runnable
{

	ModeMessageTask(final ScreenHandler handler, final String message, final int type)
	{
		this.handler = handler;
		this.message = message;
		this.type = type;
	}

	@Override
	public void run()
	{
		final String rmString = message;

		final ArrayList matches = new ArrayList();
		int pos = rmString.indexOf("|");
		final int modeId = Integer.parseInt(rmString.substring(3, pos));

		final CommandMode mode = handler.activity.findMode(modeId);

		final int last = pos;
		pos = rmString.indexOf("|", pos + 1);
		final String listType = rmString.substring(last + 1, pos).trim();

		final int last2 = pos;
		pos = rmString.indexOf("|", pos + 1);
		int index = 0;
		try
		{
			index = Integer.parseInt(rmString.substring(last2 + 1, pos)
					.trim());
		}
		catch (final Exception e)
		{
		}

		final int last3 = pos;
		pos = rmString.indexOf("|", pos + 1);
		final String extra = rmString.substring(last3 + 1, pos).trim();

		final String text = rmString.substring(pos + 1);
		final StringTokenizer st = new StringTokenizer(text, "\u0002");

		while (st.hasMoreTokens())
			matches.add(st.nextToken());

		if (type == 0)
			handler.activity.sendCommand("SVC:" + text, type);
		else
		{
			handler.activity.setBusy(true);

			DeviceUtils.prepare();

			if (ActivityMain.fullMode)
			{
				handler.activity.stopRecognizer(false, true);
				ActivityMain.pendingRestart = true;
				handler.activity.resetTimer();
			}

			handler.activity.processCommand(matches, type, mode, listType, index, extra);

			if (!ActivityMain.listening || ActivityMain.stopRequested
					|| !ActivityMain.switchPending)
			{
				handler.activity.beginListening();
				handler.activity.setBusy(false);
			}
			else
			{
				ActivityMain.switchPending = false;
				handler.activity.speaking = false;
				ActivityMain.readyToListen = false;
				handler.activity.startRecognition();
			}
		}
	}

	private final String message;
	private final int type;
	final ScreenHandler handler;
}
