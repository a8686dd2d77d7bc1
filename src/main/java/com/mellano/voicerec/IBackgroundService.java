package com.mellano.voicerec;

import android.os.IInterface;
import android.os.RemoteException;

/** The calls the screen makes on the bound background service. */
public interface IBackgroundService extends IInterface {
    void register(IBackgroundServiceCallback callback) throws RemoteException;

    void release() throws RemoteException;

    void setRecording(boolean recording) throws RemoteException;
}
