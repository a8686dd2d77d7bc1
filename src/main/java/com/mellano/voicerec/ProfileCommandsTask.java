/*
 * For the active profile, queues each command from its third action string as a separate ad hoc
 * request, then queues one footer message announcing the profile. Nothing is queued when there is
 * no profile manager or that action string is missing.
 */
package com.mellano.voicerec;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.StringTokenizer;

class ProfileCommandsTask implements Runnable
{

	ProfileCommandsTask(final ActivityMain main)
	{
		activity = main;
	}

	@Override
	public void run()
	{
		if (activity.profileManager == null)
			return;

		final String[] actions = activity.profileManager
				.getProfileActions(activity.profileManager.getActiveProfile());

		if (actions == null || actions[2] == null)
			return;

		activity.updateProgress(100);
		activity.postCommand("REQUESTS", false);

		// Commands are separated by "|", so "a|b" yields two jobs with one match each;
		// StringTokenizer skips empty tokens.
		final StringTokenizer st = new StringTokenizer(actions[2], "|");

		while (st.hasMoreTokens())
		{
			final ArrayList matches = new ArrayList();
			matches.add(st.nextToken());

			final Bundle b = new Bundle();
			b.putStringArrayList("matches", matches);
			b.putString("queue", "ADHOC");
			b.putString("jobName", "Profile Command");

			activity.enqueueJob(b.getString("queue"), b.getString("jobName"),
					"AUTOREQUEST", b);
		}

		final Bundle b = new Bundle();
		final ArrayList text = new ArrayList();
		final ArrayList colors = new ArrayList();
		final ArrayList types = new ArrayList();

		b.putStringArrayList("textItems", text);
		b.putStringArrayList("textType", types);
		b.putStringArrayList("textColor", colors);

		b.putString("queue", "ADHOC");
		b.putString("jobName", "Profile Footer");

		// Profiles other than Car always print the notice in color 2. The Car profile sends it as
		// a message only when its ProfileAnnouncements setting is On; otherwise the footer job
		// carries empty lists.
		if (!activity.profileManager.getProfileName().equals("Car"))
		{
			text.add(activity.profileManager.getProfileName() + " profile is now active");
			types.add("PRINTLN");
			colors.add("2");
		}

		else
		{
			final String announce = activity.profileManager
					.getSetting("ProfileAnnouncements");

			if (announce != null && announce.equals("On"))
			{
				text.add(activity.profileManager.getProfileName() + " profile is now active");
				types.add("SENDMSG");
				colors.add("-1");
			}
		}

		activity.enqueueJob(b.getString("queue"), b.getString("jobName"),
				"MESSAGES", b);
	}

	final ActivityMain activity;
}
