/*
 * Hides or shows the screen's home button, looking it up again on each run and storing it in the
 * screen; hiding keeps its layout space.
 */
package com.mellano.voicerec;

import android.view.View;
import android.widget.ImageButton;

class HomeButtonVisibilityTask implements Runnable {
	final ActivityMain activity;
	private final boolean hide;

	HomeButtonVisibilityTask(ActivityMain main, boolean hide) {
		this.activity = main;
		this.hide = hide;
	}

	public void run() {
		activity.homeButton = (ImageButton) activity
				.findViewById(R.id.CommandMode_home_button);
		// A layout without the button leaves nothing to change.
		if (activity.homeButton != null) {
			if (this.hide) {
				activity.homeButton.setVisibility(View.INVISIBLE);
			} else {
				activity.homeButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
