package com.mellano.voicerec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Runs the service's wired headset handlers on their own thread when the plug state changes. */
public class HeadsetStateReceiver extends BroadcastReceiver {
    final BackgroundService service;

    HeadsetStateReceiver(BackgroundService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = intent.getIntExtra("state", 0);
        if (state == 1 && !service.headsetConnected) {
            new Thread(service::onHeadsetConnected).start();
        } else if (state == 0 && service.headsetConnected) {
            new Thread(service::onHeadsetDisconnected).start();
        }
    }
}
