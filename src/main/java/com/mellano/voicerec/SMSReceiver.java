package com.mellano.voicerec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/** Turns each received text message into an SMS job. */
public class SMSReceiver extends BroadcastReceiver {
    final BackgroundService service;

    SMSReceiver(BackgroundService service) {
        this.service = service;
        service.registerReceiver(this, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            String sender = sms.getOriginatingAddress();
            Bundle bundle = new Bundle();
            bundle.putStringArray("fromAddress", new String[] { sender });
            bundle.putString("message", sms.getMessageBody());
            BackgroundService.subsystemMgr.addJob("SMS", sender, "SMS", bundle);
        }
    }
}
