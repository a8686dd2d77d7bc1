/*
 * Registers itself with the background service for incoming text messages and turns each broadcast
 * into SMS jobs on the subsystem manager, one per sender.
 */
package com.mellano.voicerec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import java.util.LinkedHashMap;
import java.util.Map;

/** Turns each received text message into an SMS job (the parts of a long one into one job). */
public class SMSReceiver extends BroadcastReceiver {
    final BackgroundService service;

    /**
     * Building the receiver registers it, so broadcasts arrive only once the service has created
     * one.
     */
    SMSReceiver(BackgroundService service) {
        this.service = service;
        service.registerReceiver(this, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LinkedHashMap<String, String> messages = new LinkedHashMap<>();
        for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            // Parts from one sender are joined in arrival order, e.g. "Hel" and "lo" become
            // "Hello"; senders keep first-seen order.
            messages.merge(sms.getOriginatingAddress(), sms.getMessageBody(), String::concat);
        }
        for (Map.Entry<String, String> message : messages.entrySet()) {
            Bundle bundle = new Bundle();
            bundle.putStringArray("fromAddress", new String[] { message.getKey() });
            bundle.putString("message", message.getValue());
            // The sender address is passed both as the job's second argument and inside the
            // bundle.
            BackgroundService.subsystemMgr.addJob("SMS", message.getKey(), "SMS", bundle);
        }
    }
}
