package com.mellano.voicerec;

import java.util.ArrayList;
import java.util.StringTokenizer;

class ModeMessageTask implements Runnable
{

	ModeMessageTask(final ScreenHandler h, final String s, final int i)
	{
		activity = h;
		message = s;
		mode = i;
	}

	@Override
	public void run()
	{
		final String rmString = message;

		CommandMode rm = null;
		final ArrayList matches = new ArrayList();
		int pos = rmString.indexOf("|");
		final String sMode = rmString.substring(3, pos);
		final int rmode = Integer.parseInt(sMode);

		rm = activity.activity.findMode(rmode);

		final int last = pos;
		pos = rmString.indexOf("|", pos + 1);
		final String rVal = rmString.substring(last + 1, pos).trim();

		final int last2 = pos;
		pos = rmString.indexOf("|", pos + 1);
		int rId = 0;
		try
		{
			rId = Integer.parseInt(rmString.substring(last2 + 1, pos)
					.trim());
		}
		catch (final Exception e)
		{
		}

		final int last3 = pos;
		pos = rmString.indexOf("|", pos + 1);
		final String rRet = rmString.substring(last3 + 1, pos).trim();

		final int last4 = pos;
		final String s = rmString.substring(last4 + 1);
		final StringTokenizer st = new StringTokenizer(s, "\u0002");

		while (st.hasMoreTokens())
			matches.add(st.nextToken());

		if (mode == 0)
			activity.activity.sendCommand("SVC:" + s, mode);
		else
		{
			activity.activity.setBusy(true);

			DeviceUtils.prepare();

			if (ActivityMain.fullMode)
			{
				activity.activity.stopRecognizer(false, true);
				ActivityMain.pendingRestart = true;
				activity.activity.resetTimer();
			}

			activity.activity.processCommand(matches, mode, rm, rVal, rId, rRet);

			if (!ActivityMain.listening || ActivityMain.stopRequested
					|| !ActivityMain.switchPending)
			{
				activity.activity.beginListening();
				activity.activity.setBusy(false);
			}
			else
			{
				ActivityMain.switchPending = false;
				activity.activity.speaking = false;
				ActivityMain.readyToListen = false;
				activity.activity.startRecognition();
			}
		}
	}

	private final String message;
	private final int mode;
	final ScreenHandler activity;
}
