package com.mellano.voicerec;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.StringTokenizer;

class ScreenHandler extends Handler
{

	ScreenHandler(final ActivityMain main)
	{
		activity = main;
	}

	@Override
	public void handleMessage(final Message msg)
	{
		switch (msg.what)
		{
		case 1:
			activity.showPrompt();
			break;

		case 5:
			activity.setLevel(msg.arg1);
			break;

		case 6:
			activity.statusView.setHighlighted(msg.arg1 == 1);
			break;

		case 4:
			final String text = (String) msg.obj;
			final int type = msg.arg1;

			if (text.startsWith("rm:"))
			{
				new Thread(new ModeMessageTask(this, text, type))
						.start();
			}
			else
			{
				final ArrayList matches = new ArrayList();
				final StringTokenizer st = new StringTokenizer(text, "\u0002");

				while (st.hasMoreTokens())
					matches.add(st.nextToken());

				if (type == 0)
					activity.sendCommand("SVC:" + text, type);
				else
				{
					activity.setBusy(true);

					DeviceUtils.prepare();

					if (ActivityMain.fullMode)
					{
						activity.stopRecognizer(false, true);
						ActivityMain.pendingRestart = true;
						activity.resetTimer();
					}

					activity.processCommand(matches, type, null, null, 0,
							"");

					if (!ActivityMain.listening || ActivityMain.stopRequested
							|| !ActivityMain.switchPending)
					{
						activity.beginListening();
						activity.setBusy(false);
					}
					else
					{
						ActivityMain.switchPending = false;
						activity.speaking = false;
						ActivityMain.readyToListen = false;
						activity.startRecognition();
					}
				}
			}
			break;

		case 3:
			final long now = System.currentTimeMillis();

			// ignore repeats within three seconds
			if (now - ActivityMain.lastTimeCheck >= 3000)
			{
				ActivityMain.lastTimeCheck = now;

				if (ActivityMain.session != null)
					ActivityMain.sessionToken = ActivityMain.session.getToken();

				activity.saveState();
				activity.refreshView();

				if (ActivityMain.session != null)
					ActivityMain.session.close();

				activity.setRunning(false);
				ActivityMain.returningHome = true;
				ActivityMain.homeCheckPending = false;
				activity.resetTimers();
			}
			break;

		case 10:
			if (msg.arg1 == 0)
				activity.finishCycle();
			else if (msg.arg1 == 1)
				activity.setPhase(2);
			else if (msg.arg1 == 2)
				activity.setPhase(3);
			else if (msg.arg1 == 3)
				activity.setPhase(4);
			else if (msg.arg1 == 4)
				activity.setPhase(5);
			else if (msg.arg1 == 5)
				activity.setPhase(6);
			else if (msg.arg1 == 6)
				activity.setPhase(7);
			else if (msg.arg1 == 7)
				activity.setPhase(8);

			break;

		case 16:
			activity.keepAlive = (msg.arg1 == 1);
			break;

		case 12:
			activity.onUtteranceCompleted((String) msg.obj);
			break;

		case 14:
			activity.beginListening();
			break;

		case 18:
			activity.setWakeEnabled(msg.arg1 == 1);
			break;

		case 19:
			activity.setAltMode(msg.arg1 == 1);
			break;

		case 17:
			new Thread(new ResumeAfterSpeechTask(this)).start();
			break;

		case 8:
			int state = msg.arg1;

			if (state == 4)
			{
				ActivityMain.listening = true;
				if (activity.listenStateListener != null)
					activity.listenStateListener.onStopStateChanged();
				ActivityMain.stopRequested = true;
				break;
			}

			if (state == 5)
			{
				ActivityMain.listening = false;
				if (activity.listenStateListener != null)
					activity.listenStateListener.onStopStateChanged();
				break;
			}

			if (state == 2)
			{
				ActivityMain.listening = true;
				if (activity.listenStateListener != null)
					activity.listenStateListener.onListenStateChanged();
			}
			else if (state == 3)
			{
				ActivityMain.listening = false;
				if (activity.listenStateListener != null)
					activity.listenStateListener.onListenStateChanged();
				state = 0;
			}
			else
			{
				if (!ActivityMain.listening && state == 1)
				{
					activity.speaking = true;
					activity.startSpeaking();
				}
				if (ActivityMain.stopRequested == (state == 1))
				{
					break;
				}
				else if (ActivityMain.listening)
				{

					if (state == 1)
					{
						activity.restoring = true;
						ActivityMain.instance.setOverlay(false);
					}
					else
					{
						if (!ActivityMain.suppressNext)
						{
							ActivityMain.stopRequested = false;
							activity.restoring = false;
						}
					}
				}
			}

			if (state == 0)
			{
				if (ActivityMain.listening && !ActivityMain.readyToListen
						&& !ActivityMain.suppressNext)
				{
					activity.setOverlay(false);

					new Thread(new DelayedStopListeningTask(this)).start();
				}
			}
			else
			{
				new Thread(new StartSpeakingTask(this)).start();
			}

			ActivityMain.suppressNext = false;
			break;

		case 11:
			if (activity.broadbandControl != null)
			{
				if (activity.profileManager != null)
					activity.profileManager.getActiveProfile();

				activity.broadbandControl.disconnect();
				activity.stopAll();

				if (msg.arg1 == 1)
					activity.restartSession();
			}
			break;

		case 13:
			ActivityMain.finishing = true;

			if (activity.sleepTimer != null)
			{
				try
				{
					activity.sleepTimer.cancel();
				}
				catch (final Exception x)
				{
				}
				activity.sleepTimer = null;
			}
			break;

		default:
			super.handleMessage(msg);
			break;
		}
	}

	final ActivityMain activity;
}
