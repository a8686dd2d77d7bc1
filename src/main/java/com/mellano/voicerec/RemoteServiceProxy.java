package com.mellano.voicerec;

import android.os.IBinder;

/** Turns the binder of a service connection into the background service's interface. */
class RemoteServiceProxy {
    static IBackgroundService asInterface(IBinder binder) {
        return binder instanceof IBackgroundService ? (IBackgroundService) binder : null;
    }
}
