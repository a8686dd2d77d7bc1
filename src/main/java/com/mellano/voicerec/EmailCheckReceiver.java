package com.mellano.voicerec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Alarm of an e-mail account timer: runs that timer's check on its own thread. */
public class EmailCheckReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final int timerIndex = intent.getIntExtra("TimerIndex", -1);
        new Thread(() -> BackgroundService.emailMonitor.runCheckForTimer(timerIndex)).start();
    }
}
