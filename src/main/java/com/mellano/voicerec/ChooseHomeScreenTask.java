/*
 * Finds the installed home-screen apps and lets the user pick which one the home key opens. It
 * rebuilds the screen's label and package lists, waits for the mode store, and says its first
 * SelectHomeActivity response. It then either shows the labels as options under
 * REQUEST_HOME_SCREEN or saves the single package as homeKeyPackage in the default preferences.
 */
package com.mellano.voicerec;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;

import java.util.Iterator;
import java.util.List;

class ChooseHomeScreenTask implements Runnable
{

	ChooseHomeScreenTask(final ActivityMain main)
	{
		activity = main;
	}

	@Override
	public void run()
	{
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		final PackageManager pm = activity.getPackageManager();
		// Collects every installed home-screen activity except this app's and packages whose name
		// contains "bulletproof".
		final List availableActivities = pm.queryIntentActivities(intent, 0);

		// Both lists are cleared and filled together, so index i of homeLabels is the label of
		// homePackages entry i, which the option list relies on.
		activity.homeLabels.clear();
		activity.homePackages.clear();

		final StringBuffer homeList = new StringBuffer();

		for (final Iterator i = availableActivities.iterator(); i.hasNext();)
		{
			final ResolveInfo ri = (ResolveInfo) i.next();
			final String packageName = ri.activityInfo.packageName;

			// An app whose label fails to load is skipped, and the scan goes on.
			try
			{
				final String label = ri.activityInfo.applicationInfo.loadLabel(
						pm).toString().trim();

				if (!packageName.contains("bulletproof") && !packageName.equals(activity.getPackageName()))
				{
					activity.homeLabels.add(label);
					activity.homePackages.add(packageName);
					homeList.append(packageName);
				}
			}
			catch (final Exception e)
			{
			}
		}

		// Polls every half second, blocking this thread, until the mode store exists, because
		// getResponse is called on it next.
		while (activity.modeStore == null)
		{
			try
			{
				Thread.sleep(500);
			}
			catch (final Exception x)
			{
			}
		}

		String response = activity.modeStore.getResponse(
				activity.modeStore.modeName + "/SelectHomeActivity", 0);

		activity.applyResponse(response, 0);

		// With two or more homes the user chooses from a list. Otherwise the only package is saved
		// directly, and with none nothing is saved.
		if (activity.homePackages.size() > 1)
		{
			response = activity.modeStore.getResponse(
					activity.modeStore.modeName + "/SelectHomeActivity", 1);
			activity.applyResponseAt(response, 0, 1);

			activity.showOptions(activity.homeLabels, ActivityMain.REQUEST_HOME_SCREEN, activity.modeStore,
					"SelectHomeActivity");
		}
		else if (activity.homePackages.size() == 1)
			PreferenceManager
					.getDefaultSharedPreferences(ActivityMain.instance)
					.edit().putString("homeKeyPackage", (String) activity.homePackages.get(0)).commit();
	}

	final ActivityMain activity;
}
