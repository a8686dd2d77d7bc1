package com.mellano.voicerec;

import android.view.View;

/**
 * Click handler that copies the activity's current password into the given command mode view.
 */
class PasswordButtonListener implements View.OnClickListener {
	final ActivityMain activity;
	private final CommandMode commandMode;

	PasswordButtonListener(ActivityMain main, CommandMode view) {
		this.activity = main;
		this.commandMode = view;
	}

	@Override
	public void onClick(View arg0) {
		this.commandMode.setPassword(this.activity.getPassword());
	}
}
