package com.mellano.voicerec;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

/** The service's main-thread handler: drives its recognizer and relays the rest to the registered screens. */
class ServiceHandler extends Handler {
    final BackgroundService service;

    ServiceHandler(BackgroundService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 7:
            if (service.initRecognizer()) {
                BackgroundService.speechRecognizer.startListening(service.recognizerIntent);
                service.recognitionStarted = true;
            }
            return;
        case 9:
            if (BackgroundService.speechRecognizer != null) {
                BackgroundService.speechRecognizer.stopListening();
            }
            return;
        case 15:
            if (BackgroundService.speechRecognizer != null) {
                BackgroundService.speechRecognizer.destroy();
            }
            BackgroundService.speechRecognizer = null;
            service.recognizerIntent = null;
            return;
        }
        int count = BackgroundService.callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                relay((IBackgroundServiceCallback) BackgroundService.callbacks.getBroadcastItem(i), msg);
            } catch (RemoteException e) {}
        }
        BackgroundService.callbacks.finishBroadcast();
    }

    private void relay(IBackgroundServiceCallback target, Message msg) throws RemoteException {
        switch (msg.what) {
        case 1:
            target.onStateChanged(msg.arg1);
            break;
        case 3:
            target.onProgress(msg.arg1);
            break;
        case 4:
            if (msg.arg1 == 0) {
                target.onText((String) msg.obj);
            } else {
                target.onTextWithFlag((String) msg.obj, msg.arg1);
            }
            break;
        case 5:
            target.onLevel(msg.arg1);
            break;
        case 6:
            target.onModeChanged(msg.arg1);
            break;
        case 8:
            target.onIconChanged(msg.arg1);
            break;
        case 10:
            target.onColorChanged(msg.arg1);
            break;
        case 11:
            target.onCountChanged(msg.arg1);
            break;
        case 12:
            target.onStatus((String) msg.obj);
            break;
        case 13:
            target.onStarted();
            break;
        case 14:
            target.onStopped();
            break;
        case 16:
            target.onStepChanged(msg.arg1);
            break;
        case 17:
            target.onFinished();
            break;
        case 18:
            target.onTimeout(msg.arg1);
            break;
        case 19:
            target.onResultCode(msg.arg1);
            break;
        }
    }
}
