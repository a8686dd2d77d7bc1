/*
 * Declares the calls the service makes into the screen once the screen has passed itself to
 * IBackgroundService.register. They carry lifecycle events (started, stopped, finished), text and
 * status strings, and integer updates for state, level, mode, count, icon, colour, step, timeout,
 * progress and result code.
 */
package com.mellano.voicerec;

import android.os.IInterface;
import android.os.RemoteException;

/** The screen's side of the service link: each call mirrors one message of the service's handler. */
public interface IBackgroundServiceCallback extends IInterface {
    /**
     * Every method is declared to throw the checked RemoteException, so the service has to handle
     * a failed call each time it notifies the screen.
     */
    void onStarted() throws RemoteException;

    void onStateChanged(int state) throws RemoteException;

    void onText(String text) throws RemoteException;

    void onTextWithFlag(String text, int flag) throws RemoteException;

    void onStopped() throws RemoteException;

    void onProgress(int progress) throws RemoteException;

    void onStatus(String status) throws RemoteException;

    void onFinished() throws RemoteException;

    void onLevel(int level) throws RemoteException;

    void onModeChanged(int mode) throws RemoteException;

    void onCountChanged(int count) throws RemoteException;

    void onIconChanged(int icon) throws RemoteException;

    void onColorChanged(int color) throws RemoteException;

    void onStepChanged(int step) throws RemoteException;

    void onTimeout(int timeout) throws RemoteException;

    void onResultCode(int code) throws RemoteException;
}
