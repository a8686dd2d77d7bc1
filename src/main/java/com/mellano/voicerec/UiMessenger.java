package com.mellano.voicerec;

import android.os.Binder;
import android.os.IBinder;

/** In-process callback binder that the screen registers with the service. */
public abstract class UiMessenger extends Binder implements IBackgroundServiceCallback {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
