package com.mellano.voicerec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Keeps the service's Bluetooth SCO and ACL connection state. */
public class BluetoothStateReceiver extends BroadcastReceiver {
    final BackgroundService service;

    BluetoothStateReceiver(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.media.SCO_AUDIO_STATE_CHANGED".equals(action)) {
            service.scoConnected = intent.getIntExtra("android.media.extra.SCO_AUDIO_STATE", 0) == 1;
        } else if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action)) {
            service.bluetoothConnected = true;
            service.lastBluetoothChange = System.currentTimeMillis();
        } else if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
            service.bluetoothConnected = false;
            service.lastBluetoothChange = System.currentTimeMillis();
        }
    }
}
