/*
 * Tracks the phone's call state for the background service through a telephony listener. When the
 * monitor option is "On", it speaks the caller's number on a new thread as a call starts ringing.
 * setActive adds or drops the listener, and the queries and the response option only read what the
 * listener and the setters stored.
 */
package com.mellano.voicerec;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/** Follows the phone's call state for the service and announces incoming calls. */
public class CallStateMonitor {
    BackgroundService service;
    private PhoneStateListener listener;
    /**
     * Starts idle, so both queries report false until the first callback arrives.
     */
    private int callState = TelephonyManager.CALL_STATE_IDLE;
    private String monitorOption;
    private String responseOption;

    CallStateMonitor(BackgroundService service) {
        this.service = service;
    }

    void setActive(boolean active) {
        TelephonyManager telephony = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        // Registering only when no listener exists stops repeated activation from adding a second
        // one. Deactivating sends LISTEN_NONE and clears the field, so a later activation
        // registers afresh.
        if (active && listener == null) {
            listener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String number) {
                    callState = state;
                    if (state == TelephonyManager.CALL_STATE_RINGING && "On".equals(monitorOption)) {
                        new Thread(() -> service.speak("Call from " + number, 0, null)).start();
                    }
                }
            };
            telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } else if (!active && listener != null) {
            telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
            listener = null;
        }
    }

    void stop() {
        setActive(false);
    }

    boolean isCallActive() {
        return callState == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    boolean isCallPending() {
        return callState == TelephonyManager.CALL_STATE_RINGING;
    }

    void setMonitorOption(String option) {
        monitorOption = option;
    }

    void setResponseOption(String option) {
        responseOption = option;
    }

    boolean prefersCallStream() {
        return "On".equals(responseOption);
    }
}
