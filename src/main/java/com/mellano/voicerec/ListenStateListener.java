package com.mellano.voicerec;

/**
 * Told when the service's wake listening starts or stops, and when wake mode is switched.
 */
interface ListenStateListener
{
	void onListenStateChanged();

	void onStopStateChanged();
}
