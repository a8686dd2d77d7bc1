package com.mellano.voicerec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Does the host's part under Robolectric: creates the background service and hands its binder to the screen. */
final class Host {
    private Host() {
    }

    /** Clears the static state a previous test left in the app's classes. */
    static void reset() {
        BackgroundService.instance = null;
        BackgroundService.settings = null;
        BackgroundService.callMonitor = null;
        BackgroundService.deviceMonitor = null;
        BackgroundService.subsystemMgr = null;
        BackgroundService.jobQueueMgr = null;
        BackgroundService.emailReceiver = null;
        BackgroundService.speechRecognizer = null;
        BackgroundService.tts = null;
        BackgroundService.callback = null;
        ActivityMain.instance = null;
    }

    static BackgroundService startService() {
        reset();
        Application app = RuntimeEnvironment.getApplication();
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundService.class),
                service.onBind(new Intent(IBackgroundService.class.getName())));
        waitFor(() -> service.initialized);
        return service;
    }

    /** Runs the main looper's pending work until the condition holds (the code's own threads run meanwhile). */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
