/*
 * Turns screen-on and screen-off broadcasts into calls on the service passed in at construction,
 * and ignores every other action.
 */
package com.mellano.voicerec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Passes screen on and off to the service. */
public class ScreenStateReceiver extends BroadcastReceiver {
    final BackgroundService service;

    ScreenStateReceiver(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is the receiver of equals, so an intent with a null action matches neither
        // branch and is dropped.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            service.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            service.onScreenOff();
        }
    }
}
