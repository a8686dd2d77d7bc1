package com.mellano.voicerec;

/**
 * Forwards each messenger callback to the activity handler as a message, so work happens on the
 * handler's thread.
 */
class ServiceCallbackForwarder extends UiMessenger {
	final ActivityMain activity;

	ServiceCallbackForwarder(ActivityMain main) {
		this.activity = main;
	}

	/**
	 * Message 13 with an empty string marks start.
	 */
	@Override
	public void onStarted() {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(13, ""));
	}

	/**
	 * Message 1 carries the new state in arg1.
	 */
	@Override
	public void onStateChanged(int paramInt) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(1, paramInt, 0));
	}

	/**
	 * Text without a flag and with a flag share message 4; the flag rides in arg1.
	 */
	@Override
	public void onText(String paramString) {
		activity.handler.sendMessage(activity.handler.obtainMessage(4,
				paramString));
	}

	@Override
	public void onTextWithFlag(String paramString, int paramInt) {
		activity.handler.sendMessage(activity.handler.obtainMessage(4,
				paramInt, 0, paramString));
	}

	/**
	 * Message 14 with an empty string marks stop.
	 */
	@Override
	public void onStopped() {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(14, ""));
	}

	/**
	 * Message 3 carries progress in arg1.
	 */
	@Override
	public void onProgress(int paramInt) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(3, paramInt, 0));
	}

	/**
	 * Message 12 carries the status string.
	 */
	@Override
	public void onStatus(String paramString) {
		activity.handler.sendMessage(activity.handler.obtainMessage(12,
				paramString));
	}

	/**
	 * Message 17 with an empty string marks finish.
	 */
	@Override
	public void onFinished() {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(17, ""));
	}

	/**
	 * Message 5 carries the level in arg1.
	 */
	@Override
	public void onLevel(int paramInt) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(5, paramInt, 0));
	}

	/**
	 * Message 6 carries the mode in arg1.
	 */
	@Override
	public void onModeChanged(int paramInt) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(6, paramInt, 0));
	}

	/**
	 * Message 11 carries the count in arg1.
	 */
	@Override
	public void onCountChanged(int paramInt) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(11, paramInt, 0));
	}

	/**
	 * Message 8 carries the icon in arg1.
	 */
	@Override
	public void onIconChanged(int paramInt) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(8, paramInt, 0));
	}

	/**
	 * Message 10 carries the color in arg1.
	 */
	@Override
	public void onColorChanged(int paramInt) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(10, paramInt, 0));
	}

	/**
	 * Message 16 carries the step in arg1.
	 */
	@Override
	public void onStepChanged(int paramInt) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(16, paramInt, 0));
	}

	/**
	 * Message 18 carries the timeout in arg1.
	 */
	@Override
	public void onTimeout(int paramInt) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(18, paramInt, 0));
	}

	/**
	 * Message 19 carries the result code in arg1.
	 */
	@Override
	public void onResultCode(int paramInt) {
		activity.handler.sendMessage(activity.handler
				.obtainMessage(19, paramInt, 0));
	}
}
