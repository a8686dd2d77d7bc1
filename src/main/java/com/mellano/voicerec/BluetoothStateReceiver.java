/*
 * Copies Bluetooth broadcasts into fields of the background service: whether SCO audio is
 * connected, whether an ACL link is up, and when that link last changed. The receiver keeps no
 * state of its own and only writes to the service it was built with.
 */
package com.mellano.voicerec;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/** Keeps the service's Bluetooth SCO and ACL connection state. */
public class BluetoothStateReceiver extends BroadcastReceiver {
    final BackgroundService service;

    BluetoothStateReceiver(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED.equals(action)) {
            // Any other state, including a missing extra that defaults to 0, leaves scoConnected
            // false.
            service.scoConnected = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, 0)
                    == AudioManager.SCO_AUDIO_STATE_CONNECTED;
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            service.bluetoothConnected = true;
            service.lastBluetoothChange = System.currentTimeMillis();
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            service.bluetoothConnected = false;
            service.lastBluetoothChange = System.currentTimeMillis();
        }
    }
}
