/*
 * Forwards each service callback to the screen's handler as a Message, so the screen handles it on
 * that handler's thread instead of the caller's. Each callback has its own what code. An int
 * argument travels in arg1 with arg2 at 0, and text travels in obj. The start, stop and finish
 * signals carry an empty string as obj.
 */
package com.mellano.voicerec;

class ServiceCallbackForwarder extends UiMessenger {
	final ActivityMain activity;

	ServiceCallbackForwarder(ActivityMain main) {
		this.activity = main;
	}

	@Override
	public void onStarted() {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(13, ""));
	}

	@Override
	public void onStateChanged(int state) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(1, state, 0));
	}

	@Override
	public void onText(String text) {
		// obtainMessage with only an object leaves arg1 at 0, so plain text reaches code 4 looking
		// like flag 0.
		activity.handler.sendMessage(activity.handler.obtainMessage(4,
				text));
	}

	@Override
	public void onTextWithFlag(String text, int flag) {
		// Shares code 4 with onText; the flag rides in arg1 beside the text.
		activity.handler.sendMessage(activity.handler.obtainMessage(4,
				flag, 0, text));
	}

	@Override
	public void onStopped() {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(14, ""));
	}

	@Override
	public void onProgress(int progress) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(3, progress, 0));
	}

	@Override
	public void onStatus(String status) {
		activity.handler.sendMessage(activity.handler.obtainMessage(12,
				status));
	}

	@Override
	public void onFinished() {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(17, ""));
	}

	@Override
	public void onLevel(int level) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(5, level, 0));
	}

	@Override
	public void onModeChanged(int mode) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(6, mode, 0));
	}

	@Override
	public void onCountChanged(int count) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(11, count, 0));
	}

	@Override
	public void onIconChanged(int icon) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(8, icon, 0));
	}

	@Override
	public void onColorChanged(int color) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(10, color, 0));
	}

	@Override
	public void onStepChanged(int step) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(16, step, 0));
	}

	@Override
	public void onTimeout(int timeout) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(18, timeout, 0));
	}

	@Override
	public void onResultCode(int code) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(19, code, 0));
	}
}
