/*
 * Registers itself for the low-battery broadcast and, when started with announce set, posts
 * "Battery low" to the service.
 */
package com.mellano.voicerec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Posts a message to the service when the battery runs low. */
public class DeviceEventMonitor extends BroadcastReceiver {
    BackgroundService service;
    private boolean announce;

    DeviceEventMonitor(BackgroundService service) {
        this.service = service;
    }

    void start(boolean announce) {
        this.announce = announce;
        service.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_LOW));
    }

    void stop() {
        // Unregistering a receiver that is not registered throws, so stop swallows that and can
        // run before start or twice.
        try {
            service.unregisterReceiver(this);
        } catch (Exception e) {}
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (announce) {
            service.postMessage("Battery low", 5);
        }
    }
}
