package com.mellano.voicerec;

import android.view.View;

/**
 * Click handler that copies the activity's current password into the given command mode.
 */
class PasswordButtonListener implements View.OnClickListener {
	final ActivityMain activity;
	private final CommandMode commandMode;

	PasswordButtonListener(ActivityMain main, CommandMode mode) {
		this.activity = main;
		this.commandMode = mode;
	}

	@Override
	public void onClick(View view) {
		this.commandMode.setPassword(this.activity.getPassword());
	}
}
