/*
 * Runs on the main looper and drives the service's speech recognizer for three message codes,
 * returning right after each of them. Every other message is sent to each callback in
 * BackgroundService.callbacks. relay maps each code to one callback method, passing arg1 or the
 * string in obj. Codes relay does not list reach no callback.
 */
package com.mellano.voicerec;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

/** The service's main-thread handler: drives its recognizer and relays the rest to the registered screens. */
class ServiceHandler extends Handler {
    final BackgroundService service;

    ServiceHandler(BackgroundService service) {
        // Bound to the main looper, so every message is handled on the main thread whichever
        // thread sent it, as SpeechRecognizer requires.
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case BackgroundService.MSG_START_RECOGNITION:
            // Listening starts only when initRecognizer reports success; recognitionStarted is set
            // only after startListening has been called.
            if (service.initRecognizer()) {
                BackgroundService.speechRecognizer.startListening(service.recognizerIntent);
                service.recognitionStarted = true;
            }
            return;
        case BackgroundService.MSG_STOP_RECOGNITION:
            if (BackgroundService.speechRecognizer != null) {
                BackgroundService.speechRecognizer.stopListening();
            }
            return;
        // The static recognizer and the intent are cleared even when no recognizer existed, so
        // nothing stale is left for the next start.
        case BackgroundService.MSG_RELEASE_RECOGNIZER:
            if (BackgroundService.speechRecognizer != null) {
                BackgroundService.speechRecognizer.destroy();
            }
            BackgroundService.speechRecognizer = null;
            service.recognizerIntent = null;
            return;
        }
        // Each beginBroadcast must be paired with finishBroadcast. A RemoteException from one
        // callback, such as a dead client, is swallowed so the remaining callbacks still get the
        // message.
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
        case BackgroundService.MSG_RESET:
            target.onProgress(msg.arg1);
            break;
        case BackgroundService.MSG_LOG:
            // arg1 0 means plain text; any other value is passed on as the flag, e.g. arg1 2 gives
            // onTextWithFlag(text, 2).
            if (msg.arg1 == 0) {
                target.onText((String) msg.obj);
            } else {
                target.onTextWithFlag((String) msg.obj, msg.arg1);
            }
            break;
        case BackgroundService.MSG_MODE_CHANGE:
            target.onLevel(msg.arg1);
            break;
        case BackgroundService.MSG_BUSY_STATE:
            target.onModeChanged(msg.arg1);
            break;
        case BackgroundService.MSG_WAKE_STATE:
            target.onIconChanged(msg.arg1);
            break;
        case BackgroundService.MSG_LISTEN_STATE:
            target.onColorChanged(msg.arg1);
            break;
        case BackgroundService.MSG_PROFILE_REFRESH:
            target.onCountChanged(msg.arg1);
            break;
        case BackgroundService.MSG_STATUS_TEXT:
            target.onStatus((String) msg.obj);
            break;
        case BackgroundService.MSG_SPEAKING_STARTED:
            target.onStarted();
            break;
        case BackgroundService.MSG_REFRESH:
            target.onStopped();
            break;
        case BackgroundService.MSG_REMOTE_STATE:
            target.onStepChanged(msg.arg1);
            break;
        case BackgroundService.MSG_RESTART:
            target.onFinished();
            break;
        case BackgroundService.MSG_MIC_STATE:
            target.onTimeout(msg.arg1);
            break;
        case BackgroundService.MSG_CAR_MODE:
            target.onResultCode(msg.arg1);
            break;
        }
    }
}
