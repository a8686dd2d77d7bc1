package com.mellano.voicerec;

import android.os.Binder;
import android.os.IBinder;

/** In-process binder base of the background service's interface. */
public abstract class BackgroundServiceStub extends Binder implements IBackgroundService {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
