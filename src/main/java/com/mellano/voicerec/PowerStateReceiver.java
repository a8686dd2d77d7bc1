/*
 * Receiver tied to one service instance. Each power connected or disconnected broadcast starts a
 * fresh thread for the matching handler, so onReceive returns at once; any other action is
 * ignored.
 */
package com.mellano.voicerec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Runs the service's power connected/disconnected handlers on their own thread (they sleep). */
public class PowerStateReceiver extends BroadcastReceiver {
    final BackgroundService service;

    PowerStateReceiver(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            new Thread(service::onPowerConnected).start();
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            new Thread(service::onPowerDisconnected).start();
        }
    }
}
